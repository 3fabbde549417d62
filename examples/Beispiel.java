/*
 * Reads a function from the first argument, builds postfix terms for f, f' and f'' once, then
 * evaluates all three at every further argument; a syntax error prints the exception message
 * instead.
 */
import java.util.Vector;

/**
 * Example: prints the postfix of f, then f, f' and f'' at each x.
 * java -cp target/classes examples/Beispiel.java "x^2*sin(x)" 0.7 2
 */
public class Beispiel {
	public static void main(String[] args){
		try{
			Vector f =ParserFX.upn(args[0]);
			Vector f1=ParserFX1.upn1(args[0]);
			Vector f2=ParserFX2.upn2(args[0]);
			System.out.println("f in UPN: "+f);
			for(int i=1;i<args.length;i++){
				double x=Double.parseDouble(args[i]);
				System.out.printf("x = %s: f = %.6f, f' = %.6f, f'' = %.6f%n"
								 ,args[i],ParserFX.wert(f,x),ParserFX.wert(f1,x),ParserFX.wert(f2,x));
			}
		}
		catch(ParserFXException e){
			System.out.println(e.getMessage());
		}
	}
}
