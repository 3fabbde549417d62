import static org.junit.Assert.*;

import org.junit.Test;

/** One test for each job of the library. */
public class ParserFXTest {

	@Test
	public void upnLiefertPostfix() throws ParserFXException {
		assertEquals("[x, 2.0, ^, x, sin, *]", ParserFX.upn("x^2*sin(x)").toString());
	}

	@Test
	public void wertRechnetPostfixAus() throws ParserFXException {
		assertEquals(-5.666667, ParserFX.wert(ParserFX.upn("(x+1)/(x-1)"), 0.7), 1e-6);
	}

	@Test
	public void ersteAbleitung() throws ParserFXException {
		assertEquals(1.276677, ParserFX.wert(ParserFX1.upn1("x^2*sin(x)"), 0.7), 1e-6);
	}

	@Test
	public void zweiteAbleitung() throws ParserFXException {
		assertEquals(3.114327, ParserFX.wert(ParserFX2.upn2("x^2*sin(x)"), 0.7), 1e-6);
	}

	@Test
	public void syntaxfehlerInAllenParsern() {
		for (int p = 0; p < 3; p++) {
			try {
				if (p == 0) ParserFX.upn("sin(x");
				if (p == 1) ParserFX1.upn1("sin(x");
				if (p == 2) ParserFX2.upn2("sin(x");
				fail("kein Syntaxfehler im Parser " + p);
			} catch (ParserFXException e) {
				assertEquals("Syntaxfehler!", e.getMessage());
			}
		}
	}
}
