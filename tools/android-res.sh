#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the aars into target/classes and runs Debian's
# aapt over the app's and the aars' resources, giving R (target/generated-sources/r), the resource apk
# and the config file that tells Robolectric where the manifest and that apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        file=$(realpath "$aar")
        (cd "$dir" && jar xf "$file")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] || continue
            file=$(realpath "$j")
            (cd "$t/classes" && jar xf "$file")
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf "$t/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$t/generated-sources/r" -F "$t/rwxt.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/rwxt.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
