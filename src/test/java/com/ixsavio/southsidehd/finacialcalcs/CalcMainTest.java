/*
 * Runs the four financial calculators reached from the Calculators tab and checks their figures.
 * Each test starts from the same CalcMain, opens a calculator through the intent a row's tap
 * builds, types into its fields, presses calculate and reads the output labels or the toasts for
 * bad input. The calculators solve the one blank field from the others, and the expected strings
 * pin down their formatting.
 */
package com.ixsavio.southsidehd.finacialcalcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalcMainTest {
	/**
	 * Rebuilt before every test, so each test starts from a fresh tab with its four rows.
	 */
	private CalcMain main;

	@Before
	public void openTheCalculatorsTab() throws Exception {
		AppFiles.install();
		main = Robolectric.buildActivity(CalcMain.class, AppFiles.tab("Calculators")).setup().get();
	}

	/** The calculator of a row, started by the intent the row's tap builds. */
	private <T extends Activity> T open(Class<T> screen, int row) {
		((LinearLayout) main.findViewById(R.id.layoutGeneralList)).getChildAt(row).findViewById(R.id.layoutCalcMain).performClick();
		// The intent is taken from the shadow, which only records starts, so the calculator is
		// built from it explicitly.
		T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
		// Idling the main looper runs work the calculator posted during setup, such as spinner
		// selections, before the test types.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void calculatorsTabListsTheFourCalculators() throws Exception {
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.layoutGeneralList);
		Class<?>[] opens = { MortgageCalc.class, AutoLoanCalc.class, SimpleLoanCalc.class, AmortizationCalc.class };
		// The tab shows exactly one row per calculator, in this order.
		assertEquals(opens.length, rows.getChildCount());
		for (int i = 0; i < opens.length; i++) {
			rows.getChildAt(i).findViewById(R.id.layoutCalcMain).performClick();
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mortgageSolvesThePaymentThenTheBlankAmount() {
		MortgageCalc calc = open(MortgageCalc.class, 0);
		type(calc, R.id.edtMCAmount, "100000");
		type(calc, R.id.edtMCRate, "6");
		calc.findViewById(R.id.btnMCCalculate).performClick();
		// With only amount and rate given, the term keeps its default: 599.55 is the payment on
		// 100,000 over 360 months at 0.5% a month.
		assertEquals("Monthly Payment :$599.55", text(calc, R.id.txtMCMonthlyPay));
		type(calc, R.id.edtMCAmount, "");
		calc.findViewById(R.id.btnMCCalculate).performClick();
		// Blanking the amount while the payment field holds the last result solves the amount back
		// as a double, "100000.0".
		assertEquals("100000.0", text(calc, R.id.edtMCAmount));
		// two blank fields are only reported
		type(calc, R.id.edtMCRate, "");
		type(calc, R.id.edtMCPayment, "");
		calc.findViewById(R.id.btnMCCalculate).performClick();
		// Each missing field adds its label and a newline to one toast.
		assertEquals(calc.getString(R.string.CalcRate) + "\n" + calc.getString(R.string.CalcPayment) + "\n",
				ShadowToast.getTextOfLatestToast());
		// a rate of 1 is one percent a year
		type(calc, R.id.edtMCRate, "1");
		calc.findViewById(R.id.btnMCCalculate).performClick();
		// 1 is read as 1% a year: 100,000 over 360 months at 1/1200 a month gives 321.64.
		assertEquals("Monthly Payment :$321.64", text(calc, R.id.txtMCMonthlyPay));
	}

	@Test
	public void autoLoanShowsTheSavingOfAnExtraPayment() {
		AutoLoanCalc calc = open(AutoLoanCalc.class, 1);
		type(calc, R.id.edtALCAmount, "20000");
		type(calc, R.id.edtALCRate, "6");
		type(calc, R.id.edtALCExtraPayment, "50");
		calc.findViewById(R.id.btnALCCalculate).performClick();
		// 20,000 at 6% gives 331.46 over 72 monthly payments; the figures are formatted as
		// currency with thousands separators.
		assertEquals("$331.46", text(calc, R.id.txtALCPaymentValue));
		assertEquals("72", text(calc, R.id.txtALCPaymentInstallment));
		assertEquals("$3,864.96", text(calc, R.id.txtALCTotalInterest));
		// Adding the 50 extra raises the payment to 381.46, which clears the loan in about 61
		// payments, shown with one decimal.
		assertEquals("61.0", text(calc, R.id.txtALCExPaymentInstallment));
		assertEquals("$612.96", text(calc, R.id.txtALCSavings));
		// a zero-percent loan splits the amount evenly
		type(calc, R.id.edtALCRate, "0");
		calc.findViewById(R.id.btnALCCalculate).performClick();
		// At 0% the payment is 20,000 / 72 = 277.78; with 50 extra, 20,000 / 327.78 is about 61.0
		// payments.
		assertEquals("$277.78", text(calc, R.id.txtALCPaymentValue));
		assertEquals("61.0", text(calc, R.id.txtALCExPaymentInstallment));
		// bi-weekly: the count of payments is the count of bi-weekly payments
		((Spinner) calc.findViewById(R.id.spALCFrequency)).setSelection(2);
		// The frequency spinner's listener runs through the main looper, so it is idled before the
		// new values are typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(calc, R.id.edtALCAmount, "31500");
		type(calc, R.id.edtALCRate, "4.9");
		type(calc, R.id.edtALCExtraPayment, "75");
		calc.findViewById(R.id.btnALCCalculate).performClick();
		// At bi-weekly frequency the installment count is in bi-weekly payments, so it is larger
		// than the monthly counts above.
		assertEquals("113.6", text(calc, R.id.txtALCExPaymentInstallment));
		assertEquals("$1,364.53", text(calc, R.id.txtALCSavings));
	}

	@Test
	public void simpleLoanSolvesTheBlankAmount() {
		SimpleLoanCalc calc = open(SimpleLoanCalc.class, 2);
		type(calc, R.id.edtSLCRate, "6");
		type(calc, R.id.edtSLCPayment, "599.55");
		type(calc, R.id.edtSLCTerms, "30");
		calc.findViewById(R.id.btnSLCCalculate).performClick();
		// Terms are years here: 599.55 at 6% over 30 years solves to an amount of 100,000.
		assertEquals("100000.0", text(calc, R.id.edtSLCAmount));
		// the blank rate is solved back as a yearly percentage
		type(calc, R.id.edtSLCRate, "");
		calc.findViewById(R.id.btnSLCCalculate).performClick();
		// Solving for the rate from amount, payment and terms returns the yearly percentage, not
		// the monthly rate.
		assertEquals("6.0", text(calc, R.id.edtSLCRate));
	}

	@Test
	public void amortizationScheduleHasARowPerYear() {
		AmortizationCalc calc = open(AmortizationCalc.class, 3);
		((Spinner) calc.findViewById(R.id.spACTerms)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		type(calc, R.id.edtACAmount, "12000");
		type(calc, R.id.edtACRate, "6");
		// The schedule table is built only when this box is checked before calculating.
		calc.findViewById(R.id.cbACScheduleTable).performClick();
		calc.findViewById(R.id.btnACCalculate).performClick();
		assertEquals("Monthly Payment :$365.06", text(calc, R.id.txtACMonthlyPay));
		LinearLayout table = (LinearLayout) calc.findViewById(R.id.layoutACTable);
		// A three-year term yields four children, the last of which shows the loan paid down to
		// $0.
		assertEquals(4, table.getChildCount());
		assertEquals("$0", ((TextView) table.getChildAt(3).findViewById(R.id.txtAMCBalance)).getText().toString());
		// a lone decimal point is reported, not calculated
		type(calc, R.id.edtACRate, ".");
		calc.findViewById(R.id.btnACCalculate).performClick();
		assertEquals(calc.getString(R.string.CalcRate), ShadowToast.getTextOfLatestToast());
	}
}
