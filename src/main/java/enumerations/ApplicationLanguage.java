/*
 * Lists the selectable interface languages with descriptions; NumberOfLanguages sizes the
 * per-language text arrays that ApplicationText indexes by ordinal.
 */
package enumerations;

public enum ApplicationLanguage {
	// add further languages here
	CHN("Chinese"),
	DEU("German"),
	FRA("French"),
  GBT("English"),
  ITA("Italian");
  
	public String description;
  
	public final static int NumberOfLanguages = values().length;
  /**
   * Index 0 holds name(), which ApplicationText turns back into a constant with valueOf.
   */
  public String[] toPair(String text) {return new String[] {name(), text};}

	public String toString() { return getClass().getSimpleName() + "." + name() + " : " + description; };
  ApplicationLanguage(String description) { this.description = description;}
}
