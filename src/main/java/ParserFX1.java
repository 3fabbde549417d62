import java.util.Vector;

public class ParserFX1 extends ParserFX {
	// Klasse, die wichtige Methoden zum Parsen einer Funktion
	// erbt und Methoden zur Berechnung der ersten Ableitung enthält.
	// Siehe zu den Methoden auch ParserFX.java.

	//
	// Ableitungen von beliebten Funktionen:
	//

	private static Vector abl1Quotient( Vector u,  Vector du
									  , Vector v,  Vector dv
									  ){
		// liefert im Parameter u/v die Ableitung.
		// Dabei ist du die Ableitung von u, dv die Ableitung von v.
		// In allen Funktionen haben die Ableitungsparameter "d" als ersten Buchstaben.
		//  Ihre exakte Bedeutung ist immer identisch.
		Vector zaehler,nenner;
		zaehler=produkt(du,v);
		zaehler=differenz(zaehler,produkt(u,dv));
		nenner =potenz(v,zahl(2));
		return quotient(zaehler,nenner);
	}

	private static Vector abl1Abs( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von abs(u)
		Vector erg;
		erg=kopie(u);
		erg.add("sgnl");
		return produkt(erg,du);
	}

	private static Vector abl1Sqrt( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von sqrt(u)
		Vector erg;
		erg=kopie(u);
		erg.add("sqrt");
		erg=quotient(du,produkt(zahl(2),erg));
		return erg;
	}

	private static Vector abl1Exp( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von exp(u)
		Vector erg;
		erg=kopie(u);
		erg.add("exp");
		return produkt(du,erg);
	}

	private static Vector abl1Ln( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von ln(u)
		return quotient(du,u);
	}

	private static Vector abl1Sin( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von sin(u)
		Vector erg;
		erg=kopie(u);
		erg.add("cos");
		return produkt(du,erg);
	}

	private static Vector abl1Cos( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von cos(u)
		Vector erg;
		erg=kopie(u);
		erg.add("sin");
		erg=produkt(du,erg);
		erg.add("mi");
		return erg;
	}

	private static Vector abl1Tan( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von tan(u)
		Vector erg;
		erg=kopie(u);
		erg.add("cos");
		erg=potenz(erg,zahl(2));
		erg=quotient(du,erg);
		return erg;
	}


	private static Vector abl1Arcsin( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von arcsin(u)
		Vector erg;

		erg=potenz(u,zahl(2));
		erg=differenz(zahl(1),erg);
		erg.add("sqrt");
		erg=quotient(du,erg);
		return erg;
	}

	private static Vector abl1Arccos( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von arccos(u)
		return minus(abl1Arcsin(u,du));
	}

	private static Vector abl1Arctan( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von arctan(u)
		Vector erg;

		erg=potenz(u,zahl(2));
		erg=summe(zahl(1),erg);
		erg=quotient(du,erg);
		return erg;
	}

	private static Vector abl1Sinh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von sinh(u)
		Vector erg;
		erg=kopie(u);
		erg.add("cosh");
		erg=produkt(du,erg);
		return erg;
	}

	private static Vector abl1Cosh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von cosh(u)
		Vector erg;
		erg=kopie(u);
		erg.add("sinh");
		erg=produkt(du,erg);
		return erg;
	}

	private static Vector abl1Tanh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von tanh(u)
		Vector erg;
		erg=kopie(u);
		erg.add("cosh");
		erg=potenz(erg,zahl(2));
		erg=quotient(du,erg);
		return erg;
	}


	private static Vector abl1Arsinh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von arsinh(u)
		Vector erg;

		erg=potenz(u,zahl(2));
		erg=summe(erg,zahl(1));
		erg.add("sqrt");
		erg=quotient(du,erg);
		return erg;
	}

	private static Vector abl1Arcosh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von arcosh(u)
		Vector erg;

		erg=potenz(u,zahl(2));
		erg=differenz(erg,zahl(1));
		erg.add("sqrt");
		erg=quotient(du,erg);
		return erg;
	}

	private static Vector abl1Artanh( Vector u, Vector du){
		// liefert im Parameter u die Ableitung von artanh(u)
		Vector erg;

		erg=potenz(u,zahl(2));
		erg=differenz(zahl(1),erg);
		erg=quotient(du,erg);
		return erg;
	}

	///////////////////////////////////
	//                               //
	// Beginn Implementations teil 1 //
	//                               //
	///////////////////////////////////



	protected static Vector upn1SuDiPlMi( String fx,int first,int last) throws ParserFXException{
		// liefert die erste Ableitung von links nach rechts mit ZK und VZ.


		Vector links,rechts;
		int pos;

		// Splitting at the rightmost + or - makes chains left-associative, so a-b-c is read as
		// (a-b)-c. A sign at first is a leading sign. Any position below first means there is no
		// sign, and null is returned.
		pos=positionZeichenRechts('+','-',fx,first,last);
		if(pos>first){
			links =upn1(fx,first,pos  );
			rechts=upn1(fx,pos+1,last );
			if(fx.charAt(pos)=='+'){
				return summe(links,rechts);
			}
			else{
				return differenz(links,rechts);
			}
		}
		else{
			if(pos==first){
				links=upn1(fx,first+1,last);
				if(fx.charAt(pos)=='+'){
					return links;
				}
				else{
					return minus(links);
				}
			}
			else{
				return null;
			}
		}
	}

	/**
	 * The product and quotient rules need both each operand and its derivative, so upn and upn1
	 * are both called on each side.
	 */
	private static Vector upn1PrQu( String fx, int first,int last) throws ParserFXException{
	// Produkt und Quotient
	    Vector linksA,linksB,rechtsA,rechtsB;
		int pos;

		pos=positionZeichenRechts('*',':',fx,first,last);
		if(pos>first){
			linksA =upn(fx,first,pos );
			linksB =upn1(fx,first,pos);

			rechtsA=upn(fx,pos+1,last );
			rechtsB=upn1(fx,pos+1,last);

			if(fx.charAt(pos)=='*'){
				return summe(produkt(linksB,rechtsA),produkt(linksA,rechtsB));
			}
			else{
				return abl1Quotient(linksA,linksB,rechtsA,rechtsB);
			}
		}
		else{
			return null;
		}
	}

	/**
	 * '/' is tried after '*' and ':', so it binds tighter and a*b/c is read as a*(b/c).
	 */
	private static Vector upn1Br(String fx,int first,int last) throws ParserFXException{
		// Bruch
		int pos;
		pos=positionZeichenRechts('/',fx,first,last);
		if(pos>first){
			return abl1Quotient(
					upn(fx,  first,pos)  ,upn1(fx,  first,pos)
						   , upn(fx,pos+1,last),upn1(fx,pos+1,last)
							 );
		}
		else{
			return null;
		}
	}

	/**
	 * The split is at the leftmost ^, so a^b^c is read as a^(b^c). A constant exponent uses the
	 * power rule n*u^(n-1)*du. Otherwise the rule is u^w*(dw*ln(u) + du*w/u), so x^x gives
	 * x^x*(1*ln(x) + 1*x/x).
	 */
	private static Vector upn1Po(String fx,int first,int last) throws ParserFXException{
		// Potenz
		double expo;
		int pos;
		boolean konst;
		Vector tmp,u,du,w,dw;
		pos=positionZeichenLinks('^',fx,first,last);
		if(pos>first){
			konst=konstant(fx,pos+1,last);

			u =upn(fx,first,pos);
			du=upn1(fx,first,pos);
			w =upn(fx,pos+1,last );
			if(konst){
				expo=wert(w,0d);
				return produkt(produkt(zahl(expo),potenz(u,zahl(expo-1))),du);
			}
			else{
				dw=upn1(fx,pos+1,last);
				tmp=upn(fx,first,last);
				// ln(u) auf einer Kopie, damit u unverändert bleibt
				Vector lnU=kopie(u);
				lnU.add("ln");
				return produkt(tmp
							  ,summe(produkt(dw,lnU)
							            , quotient(produkt(du,w),u)));
			}
		}
		else{
			return null;
		}
	}

	/**
	 * Only the outer characters are checked. This only works because "(a)+(b)" has already been
	 * split at + before this point.
	 */
	private static Vector upn1Kl(String fx,int first,int last)  throws ParserFXException{
		// Klammerausdruck
		if(fx.charAt(first)=='(' && fx.charAt(last-1)==')'){
			return upn1(fx,first+1,last-1);
		}
		else{
			return null;
		}
	}

	private static Vector upn1Fu(String fx,int first,int last)  throws ParserFXException{
		// Funktion
		String nameF;
		int argFirst,argLast;
		Vector u,du;
		nameF=nameFunktion(fx,first,last);
		if(nameF==null){
			return null;
		}
		else{
			// This skips the name and its "(". The range end drops the ")". For "sin(x)" with
			// first=0 and last=6, the argument is 4..5, which is "x".
			argFirst=first+nameF.length()+1;
			argLast=last-1;
			u=upn(fx,argFirst,argLast);
			du=upn1(fx,argFirst,argLast);
			if(nameF.equals("abs")){
				return abl1Abs(u,du);
			}
			if(nameF.equals("sqrt")){
				return abl1Sqrt(u,du);
			}
			if(nameF.equals("exp")){
				return abl1Exp(u,du);
			}
			if(nameF.equals("ln")){
				return abl1Ln(u,du);
			}
			if(nameF.equals("sin")){
				return abl1Sin(u,du);
			}
			if(nameF.equals("cos")){
				return abl1Cos(u,du);
			}
			if(nameF.equals("tan")){
				return abl1Tan(u,du);
			}
			if(nameF.equals("arcsin")){
				return abl1Arcsin(u,du);
			}
			if(nameF.equals("arccos")){
				return abl1Arccos(u,du);
			}
			if(nameF.equals("arctan")){
				return abl1Arctan(u,du);
			}
			if(nameF.equals("sinh")){
				return abl1Sinh(u,du);
			}
			if(nameF.equals("cosh")){
				return abl1Cosh(u,du);
			}
			if(nameF.equals("tanh")){
				return abl1Tanh(u,du);
			}
			if(nameF.equals("arsinh")){
				return abl1Arsinh(u,du);
			}
			if(nameF.equals("arcosh")){
				return abl1Arcosh(u,du);
			}
			if(nameF.equals("artanh")){
				return abl1Artanh(u,du);
			}
			// An unknown name returns null, so the remaining forms are still tried.
			return null;
		}
	}

	/**
	 * Any string Double.parseDouble accepts counts as a number, and its derivative is 0.
	 */
	private static Vector upn1Za(String fx,int first,int last) {
		// Zahl
		try{
			Double.parseDouble(fx.substring(first,last));
			return zahl(0);
		}
		catch(Exception e){
			return null;
		}
	}


	/**
	 * Only the single character x is the variable. Other letters fall through to the constants.
	 */
	private static Vector upn1X(String fx,int first,int last) {
		// differenzierte Variable
		if(last-first!=1){
			return null;
		}
		else{
			if(fx.charAt(first)=='x'){
				return zahl(1);
			}
			return null;
		}
	}

	private static Vector  upn1Ko(String fx,int first,int last){
		// Konstante (Euler, pi)
		if(nameKonstante(fx,first,last)==null){
			return null;
		}
		else{
			return zahl(0);
		}
	}


	/**
	 * Main parser for the first derivative of fx over [first, last), where last is exclusive. Each
	 * upn1.. helper returns null for "not this form", so the order below sets precedence: the
	 * loosest operators are split first. Input failing ok, or matching no form, throws
	 * ParserFXException.
	 */
	public static Vector upn1(String fx,int first,int last) throws ParserFXException{
		// Das ist der Hauptparser.

		if(!ok(fx,first,last)){
			throw new ParserFXException();
		}
		// Addition oder Subtraktion mit Vorzeichen
		Vector  erg;
		erg=upn1SuDiPlMi(fx,first,last);
		if(erg!=null){
			return erg;
		}
		// Multiplikation oder Division
		erg=upn1PrQu(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// Bruch
		erg=upn1Br(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// Potenzfuktion
		erg=upn1Po(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// (Klammerausdruck)
		erg=upn1Kl(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// Funktion
		erg=upn1Fu(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// Zahl
		erg=upn1Za(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// differenzierte Variable
		erg=upn1X(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// Konstante (Euler, pi)
		erg=upn1Ko(fx,first,last);
		if(erg!=null){
			return erg;
		}

		// kein gefundener Ansatz
		throw new ParserFXException();
	}

	/**
	 * Replacing every ',' with '.' lets "1,5" be read as 1.5, so a comma can never act as a
	 * separator.
	 */
	public static Vector upn1(String fx) throws ParserFXException{
		StringBuffer stringBuffer;
		stringBuffer=new StringBuffer(fx);
		for(int i=0;i<stringBuffer.length();i++){
			// Das folgende ermöglicht die Nutzung des Kontinental-
			// tastaturlayouts Komma statt Punkt
			if(stringBuffer.charAt(i)==','){
				stringBuffer.setCharAt(i,'.');
			}
		}
		fx=new String(stringBuffer);
		return upn1(fx,0,fx.length());
	}
}
