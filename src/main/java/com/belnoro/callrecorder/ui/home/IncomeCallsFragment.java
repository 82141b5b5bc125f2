/*
 * Subclasses RecordsFragment unchanged, so it behaves exactly like it.
 */
package com.belnoro.callrecorder.ui.home;

public class IncomeCallsFragment extends RecordsFragment {
}
