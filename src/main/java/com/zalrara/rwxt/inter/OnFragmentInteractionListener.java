package com.zalrara.rwxt.inter;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
	/**
	 * Takes no arguments, so the activity learns only that an interaction happened, not what it
	 * was.
	 */
	void onFragmentInteraction();
}
