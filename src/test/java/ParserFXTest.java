/*
 * Checks the three parsers and wert against known values: one test per job, then grouping checked
 * by comparing a formula with its parenthesized reading, derivative rules against closed forms and
 * central difference quotients, and rejection of bad input by all three parsers. werte, gleich and
 * syntaxfehler hold the shared assertions.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

/** One test for each job of the library, then the rules that the jobs rest on. */
public class ParserFXTest {

	@Test
	public void upnLiefertPostfix() throws ParserFXException {
		// x^2 becomes [x, 2.0, ^], sin(x) becomes [x, sin], and the top-level '*' comes last.
		assertEquals("[x, 2.0, ^, x, sin, *]", ParserFX.upn("x^2*sin(x)").toString());
	}

	@Test
	public void wertRechnetPostfixAus() throws ParserFXException {
		// At 0.7 the quotient is 1.7/(-0.3) = -5.666667.
		assertEquals(-5.666667, ParserFX.wert(ParserFX.upn("(x+1)/(x-1)"), 0.7), 1e-6);
	}

	@Test
	public void ersteAbleitung() throws ParserFXException {
		// f' = 2x sin x + x² cos x; at 0.7 that is 0.901905 + 0.374773 = 1.276677.
		assertEquals(1.276677, ParserFX.wert(ParserFX1.upn1("x^2*sin(x)"), 0.7), 1e-6);
	}

	@Test
	public void zweiteAbleitung() throws ParserFXException {
		// f'' = 2 sin x + 4x cos x - x² sin x; at 0.7 that is 1.288435 + 2.141558 - 0.315667 =
		// 3.114327.
		assertEquals(3.114327, ParserFX.wert(ParserFX2.upn2("x^2*sin(x)"), 0.7), 1e-6);
	}

	@Test
	public void syntaxfehlerInAllenParsern() {
		syntaxfehler("sin(x");
	}

	// Regeln

	@Test
	public void vorrangUndGruppierung() throws ParserFXException {
		gleich("x-x^2-x^3", "(x-x^2)-x^3", 0.7);
		gleich("x^3:x:x", "(x^3:x):x", 0.7);
		gleich("x^3:x/x", "x^3:(x/x)", 0.7);
		gleich("2^x^2", "2^(x^2)", 0.7);
		gleich("-x^2", "-(x^2)", 0.7);
	}

	@Test
	public void doppelpunktUndBruchstrichTeilenGleich() throws ParserFXException {
		gleich("sin(x):x^2", "sin(x)/x^2", 0.7);
	}

	@Test
	public void potenzregelBeideZweige() throws ParserFXException {
		// A constant exponent must not take the rule with ln(x), which gives NaN at x <= 0.
		werte("x^3", -0.5, -0.125, 0.75, -3);
		werte("x^(1+2)", -0.5, -0.125, 0.75, -3);
		// At x=0 all three values of x^e are 0.
		werte("x^exp(1)", 0, 0, 0, 0);
		double p = Math.pow(0.7, 0.7), l = Math.log(0.7) + 1;
		// For x^x, f' = x^x(ln x + 1) and f'' = x^x((ln x + 1)² + 1/x).
		werte("x^x", 0.7, p, p * l, p * (l * l + 1 / 0.7));
		double q = Math.pow(2, 0.7), ln2 = Math.log(2);
		werte("2^x", 0.7, q, ln2 * q, ln2 * ln2 * q);
	}

	@Test
	public void alleFunktionenGegenDifferenzenquotienten() throws ParserFXException {
		String[] namen = {"abs", "sqrt", "exp", "ln", "sin", "cos", "tan", "arcsin", "arccos", "arctan",
				"sinh", "cosh", "tanh", "arsinh", "arcosh", "artanh"};
		double h = 1e-4;
		for (String name : namen) {
			String f = name + "(x^3)";
			// The points keep the inner x^3 in every domain: 0.216 for arcsin, arccos and artanh,
			// 2.197 for arcosh, and -0.216 puts abs on its negative side.
			double x = name.equals("arcosh") ? 1.3 : name.equals("abs") ? -0.6 : 0.6;
			Vector upn = ParserFX.upn(f);
			double links = ParserFX.wert(upn, x - h), mitte = ParserFX.wert(upn, x), rechts = ParserFX.wert(upn, x + h);
			assertEquals(f + " f'", (rechts - links) / (2 * h), ParserFX.wert(ParserFX1.upn1(f), x), 1e-6);
			assertEquals(f + " f''", (rechts - 2 * mitte + links) / (h * h), ParserFX.wert(ParserFX2.upn2(f), x), 1e-5);
		}
	}

	@Test
	public void konstantenUndDezimalkomma() throws ParserFXException {
		werte("pi*x^2+e", 1, Math.PI + Math.E, 2 * Math.PI, 2 * Math.PI);
		werte("1,5*x^2", 2, 6, 6, 3);
	}

	@Test
	public void fehlerpfade() {
		// Each fails a different way: empty range, empty right operand, unbalanced "x)(x", no form
		// for "2x" or "foo(x)", and "x*-2" leaving "x*".
		for (String fx : new String[] {"", "x+", "(x)(x)", "2x", "foo(x)", "x*-2"}) {
			syntaxfehler(fx);
		}
	}

	/** f, f' and f'' of fx at x. */
	private static void werte(String fx, double x, double f0, double f1, double f2) throws ParserFXException {
		assertEquals(fx + " f", f0, ParserFX.wert(ParserFX.upn(fx), x), 1e-9);
		assertEquals(fx + " f'", f1, ParserFX.wert(ParserFX1.upn1(fx), x), 1e-9);
		assertEquals(fx + " f''", f2, ParserFX.wert(ParserFX2.upn2(fx), x), 1e-9);
	}

	/** fx and its explicit reading gx agree in f, f' and f'' at x. */
	private static void gleich(String fx, String gx, double x) throws ParserFXException {
		werte(fx, x, ParserFX.wert(ParserFX.upn(gx), x), ParserFX.wert(ParserFX1.upn1(gx), x),
				ParserFX.wert(ParserFX2.upn2(gx), x));
	}

	/** upn, upn1 and upn2 each reject fx with "Syntaxfehler!". */
	private static void syntaxfehler(String fx) {
		// Only one parser runs per pass; fail is reached only when it returns normally.
		for (int p = 0; p < 3; p++) {
			try {
				if (p == 0) ParserFX.upn(fx);
				if (p == 1) ParserFX1.upn1(fx);
				if (p == 2) ParserFX2.upn2(fx);
				fail("kein Syntaxfehler in Parser " + p + " fuer \"" + fx + "\"");
			} catch (ParserFXException e) {
				assertEquals("Syntaxfehler!", e.getMessage());
			}
		}
	}
}
