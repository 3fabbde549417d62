/**
 * Thrown by upn2 on unparsable input; getMessage returns one fixed text.
 */
public class ParserFXException extends Exception
{
  public String getMessage() { return "Syntaxfehler!"; }
}
