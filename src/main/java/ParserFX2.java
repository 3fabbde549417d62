/*
 * Builds the second derivative of an arithmetic expression in x, given as a string, as a token
 * vector in postfix order. The public upn2 methods try the handlers in a fixed order on the range
 * s[a,e), and each handler returns null when its form does not match. Operators are tried first,
 * then parentheses, functions and leaves. Handlers that need more than the second derivative also
 * call the inherited upn and upn1 on the same subrange; the formulas use their results as the
 * operand and its first derivative. The abl2 helpers combine these three vectors into the
 * chain-rule formula for each function.
 */
import java.util.Vector;

/** Klasse fuer Arithmetische Ausdruecke (Funktionen) in UPN,
 * Auswerter fuer die 2. Ableitung
 */
public class ParserFX2 extends ParserFX1
{
  // Konvertierungen:

  private static Vector abl2Quotient(Vector u, Vector du, Vector d2u,
    Vector v, Vector dv, Vector d2v)
 // (u/v)^(...) --> ...
  {
    // Builds (u''·v^2 - u·v·v'' - 2u'·v·v' + 2u·v'^2)/v^3, which is the quotient rule applied
    // twice and put over the common denominator v^3.
    return quotient(
      summe(
        differenz(
          differenz(
            produkt(d2u,potenz(v,zahl(2))),
            produkt(produkt(u,v),d2v)
          ),
          produkt(produkt(produkt(zahl(2),du),v),dv)
        ),
        produkt(
          produkt(zahl(2),u),
          potenz(dv,zahl(2))
        )
      ),
      produkt(potenz(v,zahl(2)),v)
    ) ;
  }
  private static Vector abl2Abs(Vector u, Vector du, Vector d2u)
 // (|u|)^(...) --> ...
  {
    // Works on a copy because add changes the vector it is called on. The result is the copy of u
    // with sgnl appended, times u''.
    Vector abs = kopie(u);
    abs.add("sgnl");
    return produkt(abs, d2u);
  }
  private static Vector abl2Sqrt(Vector u, Vector du, Vector d2u)
 // (sqrt(u))^(...) --> ...
  {
    Vector sqrt = kopie(u);
    sqrt.add("sqrt");
    // Gives (2u·u'' - u'^2)/(4u·sqrt(u)). The sqrt token goes on a copy because u itself is still
    // used directly in the same formula.
    return
      quotient(
        differenz(
          produkt(
            produkt(zahl(2),u),
            d2u
          ),
          potenz(du,zahl(2))
        ),
        produkt(
          produkt(zahl(4),u),
          sqrt
        )
      );
  }
  private static Vector abl2Exp(Vector u, Vector du, Vector d2u)
 // (exp(u))^(...) --> ...
  {
    Vector exp = kopie(u);
    exp.add("exp");
    // Gives (u''+u'^2)·exp(u), from differentiating u'·exp(u) once more.
    return produkt(summe(d2u,potenz(du,zahl(2))),exp);
  }
  private static Vector abl2Ln(Vector u, Vector du, Vector d2u)
 // (ln(u))^(...) --> ...
  {
    // Gives (u·u'' - u'^2)/u^2, which is the quotient rule applied to u'/u.
    return
      quotient(
        differenz(
          produkt(u,d2u),
          potenz(du,zahl(2))
        ),
        potenz(u,zahl(2))
      ) ;
  }
  private static Vector abl2Sin(Vector u, Vector du, Vector d2u)
 // (sin(u))^(...) --> ...
  {
    Vector sin = kopie(u);
    sin.add("sin");
    Vector cos = kopie(u);
    cos.add("cos");
    // Gives u''·cos(u) - u'^2·sin(u). Separate copies of u carry the sin and cos tokens, so
    // neither token ends up in the other vector or in u.
    return
      differenz(
        produkt(d2u,cos),
        produkt(potenz(du,zahl(2)),sin)
      ) ;
  }
  private static Vector abl2Cos(Vector u, Vector du, Vector d2u)
 // (cos(u))^(...) --> ...
  {
    Vector sin = kopie(u);
    sin.add("sin");
    Vector cos = kopie(u);
    cos.add("cos");
    // The token mi is appended to the product u''·sin(u), and u'^2·cos(u) is then subtracted from
    // it.
    Vector minussin = produkt(d2u,sin);
    minussin.add("mi");
    return
      differenz(
        minussin,
        produkt(potenz(du,zahl(2)),cos)
      ) ;
  }
  private static Vector abl2Tan(Vector u, Vector du, Vector d2u)
 // (tan(u))^(...) --> ...
  {
    Vector sin = kopie(u);
    sin.add("sin");
    Vector cos = kopie(u);
    cos.add("cos");
    // Numerator u''·cos(u) + 2u'^2·sin(u) over cos(u)^3, which is the derivative of u'/cos(u)^2
    // written over one denominator.
    Vector zaehler = produkt(d2u,cos);
    Vector du2 = potenz(du,zahl(2));
    Vector zaehler2 = produkt(produkt(zahl(2),du2),sin);
    return
      quotient(
        summe(zaehler,zaehler2),
        potenz(cos,zahl(3))
      ) ;
  }
  private static Vector abl2Arcsin(Vector u, Vector du, Vector d2u)
 // (arcsin(u))^(...) --> ...
  {
    // With r = 1-u^2, the result is (u''·r + u·u'^2)/r^1.5, from differentiating u'/sqrt(r). The
    // exponent 1.5 is passed as a plain number.
    Vector u2 = potenz(u,zahl(2));
    Vector u2r = differenz(zahl(1),u2);
    return
      quotient(
        summe(
          produkt(d2u,u2r),
          produkt(u,potenz(du,zahl(2)))
        ),
        potenz(u2r,zahl(1.5))
      ) ;
  }
  private static Vector abl2Arccos(Vector u, Vector du, Vector d2u)
 // (arccos(u))^(...) --> ...
  {
    // arccos differs from arcsin only by sign, so its second derivative is the arcsin result
    // negated.
    return minus(abl2Arcsin(u,du,d2u));
  }
  private static Vector abl2Arctan(Vector u, Vector du, Vector d2u)
 // (arctan(u))^(...) --> ...
  {
    // With r = 1+u^2, the result is (u''·r - 2u·u'^2)/r^2.
    Vector u2 = potenz(u,zahl(2));
    Vector u2r = summe(zahl(1),u2);
    return
      quotient(
        differenz(
          produkt(d2u,u2r),
          produkt(produkt(zahl(2),u),potenz(du,zahl(2)))
        ),
        potenz(u2r,zahl(2))
      ) ;
  }
  private static Vector abl2Sinh(Vector u, Vector du, Vector d2u)
 // (sinh(u))^(...) --> ...
  {
    Vector sinh = kopie(u);
    sinh.add("sinh");
    Vector cosh = kopie(u);
    cosh.add("cosh");
    // Gives u''·cosh(u) + u'^2·sinh(u). Unlike sin, there is no sign change.
    return
      summe(
        produkt(d2u,cosh),
        produkt(potenz(du,zahl(2)),sinh)
      ) ;
  }
  private static Vector abl2Cosh(Vector u, Vector du, Vector d2u)
 // (cosh(u))^(...) --> ...
  {
    Vector sinh = kopie(u);
    sinh.add("sinh");
    Vector cosh = kopie(u);
    cosh.add("cosh");
    // Gives u''·sinh(u) + u'^2·cosh(u).
    return
      summe(
        produkt(d2u,sinh),
        produkt(potenz(du,zahl(2)),cosh)
      ) ;
  }
  private static Vector abl2Tanh(Vector u, Vector du, Vector d2u)
 // (tanh(u))^(...) --> ...
  {
    Vector sinh = kopie(u);
    sinh.add("sinh");
    Vector cosh = kopie(u);
    cosh.add("cosh");
    // Numerator u''·cosh(u) - 2u'^2·sinh(u) over cosh(u)^3. The minus sign is where it differs
    // from tan.
    Vector zaehler = produkt(d2u,cosh);
    Vector du2 = potenz(du,zahl(2));
    Vector zaehler2 = produkt(produkt(zahl(2),du2),sinh);
    return
      quotient(
        differenz(zaehler,zaehler2),
        potenz(cosh,zahl(3))
      ) ;
  }
  private static Vector abl2Arsinh(Vector u, Vector du, Vector d2u)
 // (arsinh(u))^(...) --> ...
  {
    Vector u2r = summe(potenz(u,zahl(2)),zahl(1)); // (1+u^2)
    // Gives (u''·r - u·u'^2)/r^1.5 with r = 1+u^2.
    return
      quotient(
        differenz(
          produkt(d2u,u2r),
          produkt(u,potenz(du,zahl(2)))
        ),
        potenz(u2r,zahl(1.5))
      ) ;
  }
  private static Vector abl2Arcosh(Vector u, Vector du, Vector d2u)
 // (arcosh(u))^(...) --> ...
  {
    Vector u2r = differenz(potenz(u,zahl(2)),zahl(1)); // (u^2-1)
    // Same shape as arsinh, with r = u^2-1.
    return
      quotient(
        differenz(
          produkt(d2u,u2r),
          produkt(u,potenz(du,zahl(2)))
        ),
        potenz(u2r,zahl(1.5))
      ) ;
  }
  private static Vector abl2Artanh(Vector u, Vector du, Vector d2u)
 // (artanh(u))^(...) --> ...
  {
    Vector u2 = potenz(u,zahl(2));
    Vector u2r = differenz(zahl(1),u2);
    // Gives (u''·r + 2u·u'^2)/r^2 with r = 1-u^2. Compared with arctan, r and the sign of the
    // second term differ.
    return
      quotient(
        summe(
          produkt(d2u,u2r),
          produkt(produkt(zahl(2),u),potenz(du,zahl(2)))
        ),
        potenz(u2r,zahl(2))
      ) ;
  }

  // Parser-Funktionen --------------------------------------

  private static Vector upn2SuDiPlMi(String s, int a, int e)
    throws ParserFXException
 // Summe(f0,g0)'' --> f0''+g0''
  {
    // If b>a, the sign separates two non-empty operands. If b==a, the sign stands at the start and
    // is a leading sign: "-x" with a=0 yields the result for "x", negated. Any other b means this
    // handler does not apply and returns null.
    int b = positionZeichenRechts('+', '-', s, a, e);
    if(b>a) {
      Vector f = upn2(s, a, b);
      Vector g = upn2(s, b+1, e);
      // The second derivative is linear, so it passes straight through the sum or difference of
      // the operands' second derivatives.
      if(s.charAt(b) == '+') return summe(f,g);
      return differenz(f,g);
    } else
    if(b==a) {
      Vector h=upn2(s, a+1, e);
      if(s.charAt(b) == '+') return h;
      return minus(h);
    }
    return null;
  }
  private static Vector upn2PrQu(String s, int a, int e)
    throws ParserFXException
 // Produkt(f0,g0)'' --> f0''*g0+2*f0'*g0'+f0*g0''
 // Quotient(f0,g0)'' --> ...
  {
    int b = positionZeichenRechts('*', ':', s, a, e);
    if(b>a) {
      // Product and quotient rules need each operand with its first and second derivative, so each
      // side is parsed three times.
      Vector f0 = upn(s, a, b);
      Vector f1 = upn1(s, a, b);
      Vector f2 = upn2(s, a, b);
      Vector g0 = upn(s, b+1, e);
      Vector g1 = upn1(s, b+1, e);
      Vector g2 = upn2(s, b+1, e);
      if(s.charAt(b) == '*') {
        // Product rule applied twice: f''g + 2f'g' + fg''. For x*x this gives 0·x + 2·1·1 + x·0 =
        // 2.
        return
          summe(
            summe(
              produkt(f2,g0),
              produkt(
                produkt(zahl(2),f1),
                g1
              )
            ),
            produkt(f0,g2)
          );
      } else {
        // ':' is treated as a quotient and gets the same formula as '/'.
        return abl2Quotient(f0,f1,f2,g0,g1,g2);
      }
    }
    return null;
  }
  private static Vector upn2Br(String s, int a, int e)
    throws ParserFXException
 // (/)
  {
    // '/' is looked for separately, after '*' and ':', and then gives the same quotient formula.
    int b = positionZeichenRechts('/', s, a, e);
    if(b>a) {
      return
        abl2Quotient(
          upn(s, a, b),
          upn1(s,a,b),
          upn2(s,a,b),
          upn(s, b+1, e),
          upn1(s,b+1,e),
          upn2(s,b+1,e)
        ) ;
    }
    return null;
  }
  private static Vector upn2Po(String s, int a, int e)
    throws ParserFXException
 // (^)
  {
    int b = positionZeichenLinks('^', s, a, e);
    if(b>a) {
      // A constant exponent allows the shorter power-rule form; otherwise the general form through
      // ln(f) is needed.
      boolean konst = konstant(s,b+1,e);
      Vector f0 = upn(s,a,b);
      Vector f1 = upn1(s,a,b);
      Vector f2 = upn2(s,a,b);
      Vector g = upn(s,b+1,e);
      Vector g1 = upn1(s,b+1,e);
      Vector g2 = upn2(s,b+1,e);
      if(konst) {
        // With constant n, the exponent's value is read from g and the result is
        // n·f^(n-2)·((n-1)·f'^2 + f·f''). For x^3 this is 3·x^1·(2·1 + x·0) = 6x.
        double expo = wert(g,0);
        return
          produkt(
            produkt(
              zahl(expo),
              potenz(f0,zahl(expo-2))
            ),
            summe(
              produkt(
                zahl(expo-1),
                potenz(f1,zahl(2))
              ),
              produkt(f0,f2)
            )
          ) ;
      } else {
        // For a variable exponent, the result is f^(g-2) times [(f·g'·ln f + f'·g)^2 - f'^2·g +
        // f^2·g''·ln f + 2f·f'·g' + f·f''·g]. This equals (f^g)'' with f^2 factored into the
        // bracket.
        Vector p = potenz(f0,differenz(g,zahl(2)));
        Vector v = produkt(f0,g1);
        Vector ln_f = kopie(f0);
        ln_f.add("ln");
        Vector t = differenz(potenz(summe(produkt(v,ln_f),produkt(f1,g)),zahl(2)),produkt(potenz(f1,zahl(2)),g));
        Vector w = produkt(potenz(f0,zahl(2)),g2);
        return
          produkt(
            p,
            summe(
              summe(
                summe(
                  t,
                  produkt(w,ln_f)
                ),
                produkt(produkt(produkt(zahl(2),f0),f1),g1)
              ),
              produkt(produkt(f0,f2),g)
            )
          ) ;
      }
    }
    return null;
  }
  private static Vector upn2Kl(String s, int a, int e)
    throws ParserFXException
 // (...)''
  {
    // Strips parentheses only when the whole range is enclosed. Top-level operators outside them
    // have already been tried by the earlier handlers in upn2.
    if(s.charAt(a) == '(' && s.charAt(e-1) == ')') {
      return upn2(s, a+1, e-1);
    }
    return null;
  }

  private static Vector upn2Fu(String s, int a, int e)
    throws ParserFXException
 // abs(f0)'' --> ...
 // sqrt(f0)'' --> ...
 // exp(f0)'' --> ...
 // ln(f0)'' --> ...
 // sin(f0)'' --> ...
 // cos(f0)'' --> ...
 // tan(f0)'' --> ...
 // arcsin(f0)'' --> ...
 // arccos(f0)'' --> ...
 // arctan(f0)'' --> ...
 // sinh(f0)'' --> ...
 // cosh(f0)'' --> ...
 // tanh(f0)'' --> ...
 // arsinh(f0)'' --> ...
 // arcosh(f0)'' --> ...
 // artanh(f0)'' --> ...
  {
    String name = nameFunktion(s,a,e);
    if(name==null) return null;
    // Skips the name and the opening parenthesis, then drops the closing one. For "sin(x)" with
    // a=0 and e=6, the argument range becomes 4..5, that is "x".
    a = a+name.length()+1;
    e = e-1;
    Vector f0 = upn(s,a,e);
    Vector f1 = upn1(s,a,e);
    Vector f2 = upn2(s,a,e);
    // An unknown name falls through to null, so upn2 goes on to the remaining handlers.
    if(name.equals("abs")) return abl2Abs(f0,f1,f2);
    if(name.equals("sqrt")) return abl2Sqrt(f0,f1,f2);
    if(name.equals("exp")) return abl2Exp(f0,f1,f2);
    if(name.equals("ln")) return abl2Ln(f0,f1,f2);
    if(name.equals("sin")) return abl2Sin(f0,f1,f2);
    if(name.equals("cos")) return abl2Cos(f0,f1,f2);
    if(name.equals("tan")) return abl2Tan(f0,f1,f2);
    if(name.equals("arcsin")) return abl2Arcsin(f0,f1,f2);
    if(name.equals("arccos")) return abl2Arccos(f0,f1,f2);
    if(name.equals("arctan")) return abl2Arctan(f0,f1,f2);
    if(name.equals("sinh")) return abl2Sinh(f0,f1,f2);
    if(name.equals("cosh")) return abl2Cosh(f0,f1,f2);
    if(name.equals("tanh")) return abl2Tanh(f0,f1,f2);
    if(name.equals("arsinh")) return abl2Arsinh(f0,f1,f2);
    if(name.equals("arcosh")) return abl2Arcosh(f0,f1,f2);
    if(name.equals("artanh")) return abl2Artanh(f0,f1,f2);
    return null;
  }
  private static Vector upn2Za(String s, int a, int e)
 // 0
  {
    try {
      // A range counts as a number only if Double.parseDouble accepts it, and a number's second
      // derivative is 0.
      Double.parseDouble(s.substring(a,e));
    } catch(Exception ex) {
      return null;
    }
    return zahl(0);
  }

  private static Vector upn2X(String s, int a, int e)
 // x
  {
    // Only the single character x is the variable; its first derivative is constant, so its second
    // derivative is 0.
    if(e-a != 1) return null;
    if(s.charAt(a) != 'x') return null;
    return zahl(0);
  }

  private static Vector upn2Ko(String s, int a, int e)
 // K
  {
    // A named constant has a second derivative of 0.
    if(nameKonstante(s,a,e) == null) return null;
    return zahl(0);
  }

  public static Vector upn2(String s, int a, int e)
    throws ParserFXException
  {
    // The order of the checks sets precedence: looser-binding operators are split first and leaves
    // are tried last. If no handler matches, the range is rejected with a ParserFXException.
    if(!ok(s,a,e)) throw new ParserFXException();
    Vector v;
    if((v=upn2SuDiPlMi(   s,a,e))!=null) return v;
    if((v=upn2PrQu(       s,a,e))!=null) return v;
    if((v=upn2Br(         s,a,e))!=null) return v;
    if((v=upn2Po(         s,a,e))!=null) return v;
    if((v=upn2Kl(         s,a,e))!=null) return v;
    if((v=upn2Fu(         s,a,e))!=null) return v;
    if((v=upn2Za(         s,a,e))!=null) return v;
    if((v=upn2X(          s,a,e))!=null) return v;
    if((v=upn2Ko(         s,a,e))!=null) return v;
    throw new ParserFXException();
  }

  public static Vector upn2(String s)
    throws ParserFXException
  {
    StringBuffer sb = new StringBuffer(s);
    // Commas become dots, so a decimal comma such as 2,5 parses as 2.5.
    for(int i=0; i<sb.length(); i++) if(sb.charAt(i)==',') sb.setCharAt(i,'.');
    s=new String(sb);
    return upn2(s,0,s.length());
  }
}
