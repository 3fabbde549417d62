/*
 * Turns a formula string into a postfix token list and evaluates such lists at a given x. upn
 * splits the range [first,last) recursively at the loosest-binding operator, using the depth-aware
 * scans and the checks ok, nameFunktion and nameKonstante, and joins the parts with the builder
 * methods, which put operands first and the operator last. wert walks the tokens once with a
 * double stack, so a term is built once and evaluated at many x.
 */
import java.util.Vector;

public class ParserFX {
	// Basisklasse: wandelt eine Funktion f(x) in UPN um (upn) und
	// wertet einen Term in UPN an einer Stelle x aus (wert).
	// Die Methoden zum Aufbau von UPN-Termen liefern immer einen neuen
	// Vector und lassen ihre Parameter unverändert.

	private static final String[] FUNKTIONEN={
		"abs","sqrt","exp","ln","sin","cos","tan","arcsin","arccos","arctan",
		"sinh","cosh","tanh","arsinh","arcosh","artanh"};

	private static final String[] KONSTANTEN={"e","pi"};

	//
	// Aufbau von Termen in UPN:
	//

	protected static Vector zahl(double z){
		// liefert die Zahl z als Term
		Vector erg=new Vector();
		// String.valueOf always writes a double, so 2 becomes the token "2.0", which wert reads
		// back with Double.parseDouble.
		erg.add(String.valueOf(z));
		return erg;
	}

	protected static Vector kopie(Vector u){
		return new Vector(u);
	}

	/**
	 * For u=[x], v=[2.0] and "^" the result is [x, 2.0, ^].
	 */
	private static Vector verknuepfung(Vector u,Vector v,String operator){
		// liefert u, dann v, dann den Operator
		Vector erg=kopie(u);
		erg.addAll(v);
		erg.add(operator);
		return erg;
	}

	protected static Vector summe(Vector u,Vector v){
		return verknuepfung(u,v,"+");
	}

	protected static Vector differenz(Vector u,Vector v){
		return verknuepfung(u,v,"-");
	}

	protected static Vector produkt(Vector u,Vector v){
		return verknuepfung(u,v,"*");
	}

	protected static Vector quotient(Vector u,Vector v){
		return verknuepfung(u,v,"/");
	}

	protected static Vector potenz(Vector u,Vector v){
		return verknuepfung(u,v,"^");
	}

	protected static Vector minus(Vector u){
		// "mi" ist das Vorzeichen minus, es folgt seinem Operanden
		Vector erg=kopie(u);
		// wert replaces the top of the stack with its negation here, so [x, mi] gives -x.
		erg.add("mi");
		return erg;
	}

	//
	// Hilfsmethoden zum Zerlegen der Funktion im Bereich [first,last):
	//

	protected static int positionZeichenRechts(char c1,char c2,String fx,int first,int last){
		// liefert die Position des letzten Zeichens c1 oder c2 außerhalb
		// aller Klammern, sonst first-1
		int tiefe=0;
		// Walking from the right meets a ')' before its '(' and so raises the depth; the match
		// nearest to last wins, making "a-b-c" split at the second '-' into (a-b)-c.
		for(int i=last-1;i>=first;i--){
			char c=fx.charAt(i);
			if(c==')'){
				tiefe++;
			}
			else if(c=='('){
				tiefe--;
			}
			else if(tiefe==0 && (c==c1 || c==c2)){
				return i;
			}
		}
		// first-1 lies outside the range, so callers test pos>first for a binary split and
		// pos==first for a leading sign.
		return first-1;
	}

	protected static int positionZeichenRechts(char c,String fx,int first,int last){
		return positionZeichenRechts(c,c,fx,first,last);
	}

	protected static int positionZeichenLinks(char c,String fx,int first,int last){
		// liefert die Position des ersten Zeichens c außerhalb aller
		// Klammern, sonst first-1
		int tiefe=0;
		// The match nearest to first wins, so "2^x^2" splits into 2^(x^2).
		for(int i=first;i<last;i++){
			char z=fx.charAt(i);
			if(z=='('){
				tiefe++;
			}
			else if(z==')'){
				tiefe--;
			}
			else if(tiefe==0 && z==c){
				return i;
			}
		}
		return first-1;
	}

	protected static boolean ok(String fx,int first,int last){
		// false für einen leeren Bereich und für Klammern,
		// die sich im Bereich nicht paarweise schließen
		if(first>=last){
			return false;
		}
		int tiefe=0;
		for(int i=first;i<last;i++){
			if(fx.charAt(i)=='('){
				tiefe++;
			}
			else if(fx.charAt(i)==')'){
				tiefe--;
				// A ')' before its '(' fails here even when the totals balance, as in "x)(x".
				if(tiefe<0){
					return false;
				}
			}
		}
		return tiefe==0;
	}

	protected static String nameFunktion(String fx,int first,int last){
		// liefert den Namen, wenn der Bereich name(...) ist, sonst null.
		// Mit der Klammer hinter dem Namen ist sinh( nicht sin(.
		for(int i=0;i<FUNKTIONEN.length;i++){
			String name=FUNKTIONEN[i];
			// The length test demands at least one character inside the parentheses; only the name
			// and the final ')' are checked, the inner range is left to upn.
			if(last-first>name.length()+1 && fx.startsWith(name+"(",first) && fx.charAt(last-1)==')'){
				return name;
			}
		}
		return null;
	}

	protected static String nameKonstante(String fx,int first,int last){
		// liefert den Namen, wenn der Bereich genau eine Konstante ist, sonst null
		String teil=fx.substring(first,last);
		for(int i=0;i<KONSTANTEN.length;i++){
			if(teil.equals(KONSTANTEN[i])){
				return KONSTANTEN[i];
			}
		}
		return null;
	}

	/**
	 * Removing "exp" first makes "exp(1)" constant, while "exp(x)" still contains an x.
	 */
	protected static boolean konstant(String fx,int first,int last){
		// true, wenn der Bereich nicht von x abhängt; das x in "exp" zählt nicht
		return fx.substring(first,last).replace("exp","").indexOf('x')<0;
	}

	//
	// Auswertung:
	//

	/**
	 * The value of a postfix term at x. Numbers are tokens that Double.parseDouble reads; every
	 * other token is x, a constant, an operator, "mi", "sgnl" or one of the 16 functions.
	 */
	public static double wert(Vector upn,double x){
		// Each token pushes at most one value, so the token count bounds the depth; a well-formed
		// non-empty term as upn builds it is expected.
		double[] stapel=new double[upn.size()];
		int n=0;
		double a;
		for(int i=0;i<upn.size();i++){
			String t=(String)upn.get(i);
			// a ist der oberste Wert des Stapels
			a=n>0 ? stapel[n-1] : 0;
			switch(t){
				case "x":      stapel[n++]=x;                        break;
				case "e":      stapel[n++]=Math.E;                   break;
				case "pi":     stapel[n++]=Math.PI;                  break;
				// For a binary operator a is the right operand: n-- drops it and the left operand,
				// now on top, is updated in place, so [5, 2, -] gives 3.
				case "+":      n--; stapel[n-1]+=a;                  break;
				case "-":      n--; stapel[n-1]-=a;                  break;
				case "*":      n--; stapel[n-1]*=a;                  break;
				case "/":      n--; stapel[n-1]/=a;                  break;
				case "^":      n--; stapel[n-1]=Math.pow(stapel[n-1],a); break;
				case "mi":     stapel[n-1]=-a;                       break;
				case "sgnl":   stapel[n-1]=Math.signum(a);           break;
				case "abs":    stapel[n-1]=Math.abs(a);              break;
				case "sqrt":   stapel[n-1]=Math.sqrt(a);             break;
				case "exp":    stapel[n-1]=Math.exp(a);              break;
				case "ln":     stapel[n-1]=Math.log(a);              break;
				case "sin":    stapel[n-1]=Math.sin(a);              break;
				case "cos":    stapel[n-1]=Math.cos(a);              break;
				case "tan":    stapel[n-1]=Math.tan(a);              break;
				case "arcsin": stapel[n-1]=Math.asin(a);             break;
				case "arccos": stapel[n-1]=Math.acos(a);             break;
				case "arctan": stapel[n-1]=Math.atan(a);             break;
				case "sinh":   stapel[n-1]=Math.sinh(a);             break;
				case "cosh":   stapel[n-1]=Math.cosh(a);             break;
				case "tanh":   stapel[n-1]=Math.tanh(a);             break;
				// java.lang.Math hat kein arsinh, arcosh, artanh
				case "arsinh": stapel[n-1]=Math.log(a+Math.sqrt(a*a+1)); break;
				case "arcosh": stapel[n-1]=Math.log(a+Math.sqrt(a*a-1)); break;
				// These formulas need a>=1 for arcosh and |a|<1 for artanh; outside, Math.log and
				// Math.sqrt yield NaN or an infinity instead of throwing.
				case "artanh": stapel[n-1]=0.5*Math.log((1+a)/(1-a));    break;
				default:       stapel[n++]=Double.parseDouble(t);   // Zahl
			}
		}
		return stapel[n-1];
	}

	//
	// Parser für f selbst, mit denselben Formen und derselben Reihenfolge
	// wie upn1 und upn2 (siehe dort):
	//

	/**
	 * Parses fx over [first, last), last exclusive, into postfix. Forms are tried from the
	 * loosest operator down to atoms: + and -, then * and :, then /, then ^ (leftmost), then
	 * (...), a function, a number, x, a constant. Throws ParserFXException where ok fails or no
	 * form matches.
	 */
	public static Vector upn(String fx,int first,int last) throws ParserFXException{
		// Das ist der Hauptparser.
		Vector erg;
		String name;
		int pos;

		// Every split recurses into this check, so a missing operand, as the empty right side of
		// "x+", ends in the exception.
		if(!ok(fx,first,last)){
			throw new ParserFXException();
		}
		// Addition oder Subtraktion mit Vorzeichen
		pos=positionZeichenRechts('+','-',fx,first,last);
		if(pos>first){
			if(fx.charAt(pos)=='+'){
				return summe(upn(fx,first,pos),upn(fx,pos+1,last));
			}
			return differenz(upn(fx,first,pos),upn(fx,pos+1,last));
		}
		// A sign at the start applies to the whole rest: "-x^2" becomes [x, 2.0, ^, mi]. Since
		// signs are tried before '*', "x*-2" splits at the '-' and leaves "x*" with an empty right
		// side.
		if(pos==first){
			erg=upn(fx,first+1,last);
			if(fx.charAt(pos)=='+'){
				return erg;
			}
			return minus(erg);
		}
		// Multiplikation oder Division
		pos=positionZeichenRechts('*',':',fx,first,last);
		// '*' and ':' share one rightmost scan, so "x^3:x:x" is (x^3:x):x; ':' builds the same
		// quotient as '/'.
		if(pos>first){
			if(fx.charAt(pos)=='*'){
				return produkt(upn(fx,first,pos),upn(fx,pos+1,last));
			}
			return quotient(upn(fx,first,pos),upn(fx,pos+1,last));
		}
		// Bruch
		pos=positionZeichenRechts('/',fx,first,last);
		// '/' is tried only when no top-level '*' or ':' remains, so "x^3:x/x" is x^3:(x/x).
		if(pos>first){
			return quotient(upn(fx,first,pos),upn(fx,pos+1,last));
		}
		// Potenz
		pos=positionZeichenLinks('^',fx,first,last);
		if(pos>first){
			return potenz(upn(fx,first,pos),upn(fx,pos+1,last));
		}
		// (Klammerausdruck)
		if(fx.charAt(first)=='(' && fx.charAt(last-1)==')'){
			// Reached only when no operator stands at depth 0; "(x)(x)" also lands here, and its
			// inner "x)(x" fails ok.
			return upn(fx,first+1,last-1);
		}
		// Funktion
		name=nameFunktion(fx,first,last);
		if(name!=null){
			// The argument lies between the '(' after the name and the final ')'; appending the
			// name gives postfix, sin(x) becoming [x, sin].
			erg=upn(fx,first+name.length()+1,last-1);
			erg.add(name);
			return erg;
		}
		// Zahl
		try{
			return zahl(Double.parseDouble(fx.substring(first,last)));
		}
		catch(NumberFormatException e){
		}
		// Variable oder Konstante (Euler, pi)
		name=(last-first==1 && fx.charAt(first)=='x') ? "x" : nameKonstante(fx,first,last);
		if(name!=null){
			erg=new Vector();
			erg.add(name);
			return erg;
		}
		// kein gefundener Ansatz
		throw new ParserFXException();
	}

	/**
	 * Each ',' becomes '.', as in upn1(String), so "1,5" is read as 1.5.
	 */
	public static Vector upn(String fx) throws ParserFXException{
		// Done before parsing, so no ',' reaches the scanners.
		fx=fx.replace(',','.');
		return upn(fx,0,fx.length());
	}
}
