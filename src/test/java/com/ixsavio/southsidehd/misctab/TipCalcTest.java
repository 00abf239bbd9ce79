/*
 * Checks that the tip calculator updates its results as fields change, with no button press. It
 * also checks the currency prefix, the rate kept in preferences, and the rate's reload on the next
 * visit.
 */
package com.ixsavio.southsidehd.misctab;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipCalcTest {
	@Test
	public void tipTotalAndShareWithTheCurrencyPrefixAndTheSavedRate() throws Exception {
		AppFiles.install();
		TipCalc screen = Robolectric.buildActivity(TipCalc.class, AppFiles.tab("Tip Calc")).setup().get();
		((EditText) screen.findViewById(R.id.edtTipCalcBillAmount)).setText("80");
		((EditText) screen.findViewById(R.id.edtTipCalcParties)).setText("3");
		((EditText) screen.findViewById(R.id.edtTipCalcPer)).setText("15");
		// 15% of 80 is 12.00 and the total is 92.00; split three ways, 92 is 30.666..., shown
		// rounded as 30.67.
		assertEquals("$12.00", ((TextView) screen.findViewById(R.id.txtTipCalcInterest)).getText().toString());
		assertEquals("$92.00", ((TextView) screen.findViewById(R.id.txtTipsCalcTotalBill)).getText().toString());
		assertEquals("$30.67", ((TextView) screen.findViewById(R.id.txtTipsCalcPerParty)).getText().toString());
		// The rate is saved under TipCalcRate exactly as typed.
		assertEquals("15", PreferenceManager.getDefaultSharedPreferences(screen).getString("TipCalcRate", ""));

		// the saved rate comes back on the next visit; with no parties the share stays 0
		TipCalc again = Robolectric.buildActivity(TipCalc.class, AppFiles.tab("Tip Calc")).setup().get();
		assertEquals("15", ((EditText) again.findViewById(R.id.edtTipCalcPer)).getText().toString());
		((EditText) again.findViewById(R.id.edtTipCalcBillAmount)).setText("10");
		// The restored rate of 15 gives a 1.50 tip on 10, so the total is 11.50. The empty parties
		// field leaves the share at 0.00.
		assertEquals("$0.00", ((TextView) again.findViewById(R.id.txtTipsCalcPerParty)).getText().toString());
		assertEquals("$11.50", ((TextView) again.findViewById(R.id.txtTipsCalcTotalBill)).getText().toString());
		// a lone decimal point counts as 0 while it is typed
		((EditText) again.findViewById(R.id.edtTipCalcBillAmount)).setText(".");
		assertEquals("$0.00", ((TextView) again.findViewById(R.id.txtTipsCalcTotalBill)).getText().toString());
	}
}
