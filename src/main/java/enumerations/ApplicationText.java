/*
 * Holds translated interface and error texts, one constant per message, each filled at
 * construction from name/text pairs built by ApplicationLanguage.toPair. All constants share one
 * current language in static state, and toText reads the slot at that language's ordinal. Once
 * every constant is built, the static block marks any language missing a text in any constant as
 * unusable, and setCurrentApplicationLanguage refuses those. If the default language is itself
 * incomplete, class initialization fails.
 */
package enumerations;

import java.util.EnumSet;

public enum ApplicationText {
    
    /**
     * Every constant needs a GBT pair, because GBT is the default language and the static block
     * rejects the class if any constant lacks one.
     */
    InfoIsNotImplemented(new String[][]{
        ApplicationLanguage.GBT.toPair("Is not yet implemented"),  
        ApplicationLanguage.DEU.toPair("Ist noch nicht implementiert"),}),
    
    // System GAPI Error Messages
    
    ErrorIllegalApplicationState(new String[][]{
        ApplicationLanguage.GBT.toPair("Illegal state of application"),
        ApplicationLanguage.DEU.toPair("Illegaler Applikationszustand"),}),
    ErrorInvalidArrayFields(new String[][]{
        ApplicationLanguage.GBT.toPair("There are invalid values in the given array"),
        ApplicationLanguage.DEU.toPair("Es gibt ungueltige Werte in dem gegebenen Array"),}),
    ErrorInvalidArrayLength(new String[][]{
        ApplicationLanguage.GBT.toPair("The length of the given array is invalid"),
        ApplicationLanguage.DEU.toPair("Die Laenge des gegebenen Arrays ist ungueltig"),}),
    ErrorInvalidMessageReceived(new String[][]{
        ApplicationLanguage.GBT.toPair("An invalid message was received"),
        ApplicationLanguage.DEU.toPair("Eine ungueltige Nachricht wurde empfangen"),}),
    ErrorInvalidParameter(new String[][]{
        ApplicationLanguage.GBT.toPair("A given parameter is invali!"),
        ApplicationLanguage.DEU.toPair("Ein gegebener Parameter ist ungueltig"),}),
    ErrorTimeout(new String[][]{
        ApplicationLanguage.GBT.toPair("A time out error occurred!"),
        ApplicationLanguage.DEU.toPair("Es trat ein TimeOut fehler auf"),}),
    ErrorUnknownMessageType(new String[][]{
        ApplicationLanguage.GBT.toPair("A message of an unknown message type was received"),
        ApplicationLanguage.DEU.toPair("Es wurde eine Nachricht mit unbekanntem Typ empfangen"),}),
    ErrorUndefinedArrayFields(new String[][]{
        ApplicationLanguage.GBT.toPair("There are undefined values in the given array"),
        ApplicationLanguage.DEU.toPair("Es sind undefinierte Werte in dem gegebenen Array"),}),
    ErrorUndefinedParameter(new String[][]{
        ApplicationLanguage.GBT.toPair("A given parameter is undefined"),
        ApplicationLanguage.DEU.toPair("Ein gegebener Parameter ist undefiniert"),}),
    ErrorMissingApplicationText(new String[][]{
        ApplicationLanguage.GBT.toPair("Text entries for the default language are missing"),
        ApplicationLanguage.DEU.toPair("Es fehlen Texteintraege fuer die Standardsprache"),}),
    TCP_ErrorNoConnection(new String[][]{
        ApplicationLanguage.GBT.toPair("A TCP connection does not exist!"),
        ApplicationLanguage.DEU.toPair("Es existiert keine TCP Verbindung!"),}),
    TCP_ErrorToManyConnections(new String[][]{
        ApplicationLanguage.GBT.toPair("Too many TCP connections exist"),
        ApplicationLanguage.DEU.toPair("Es existieren zu viele TCP Verbindungen"),}),
 
    // GUI Elements Button
    
    ButtonNo(new String[][]{
        ApplicationLanguage.GBT.toPair("no"),
        ApplicationLanguage.DEU.toPair("nein"),}),
    ButtonOk(new String[][]{
        ApplicationLanguage.GBT.toPair("ok"),
        ApplicationLanguage.DEU.toPair("ok"),}),
    ButtonYes(new String[][]{
        ApplicationLanguage.GBT.toPair("yes"),
        ApplicationLanguage.DEU.toPair("ja"),}),
    ButtonBack(new String[][]{
        ApplicationLanguage.GBT.toPair("Back"),
        ApplicationLanguage.DEU.toPair("Zurueck"),}),
    ButtonLoad(new String[][]{
        ApplicationLanguage.GBT.toPair("Revert"),
        ApplicationLanguage.DEU.toPair("Laden"),}),
    ButtonSave(new String[][]{
        ApplicationLanguage.GBT.toPair("Save"),
        ApplicationLanguage.DEU.toPair("Speichern"),}),
    ButtonNext(new String[][]{
        ApplicationLanguage.GBT.toPair("Next"),
        ApplicationLanguage.DEU.toPair("Weiter"),}),
    
    // Tooltips and comments
    
    ButtonBackComment(new String[][]{
        ApplicationLanguage.GBT.toPair("switch to previous Panel"),
        ApplicationLanguage.DEU.toPair("einen Schritt zurueck"),}),
    ButtonLoadComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Discard changes and restore current settings"),
        ApplicationLanguage.DEU.toPair("Liest die Einstellungen vom Geraet"),}),
    ButtonSaveComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Saves changes"),
        ApplicationLanguage.DEU.toPair("Schreibt die aktuellen Einstellungen in das Geraet"),}),
    ButtonNextComment(new String[][]{
        ApplicationLanguage.GBT.toPair("switch to next Panel"),
        ApplicationLanguage.DEU.toPair("einen Schritt vor"),}),
    ButtonDebugReinitComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Image processing will be re-initialized with the current parameter set stored on device."),
        ApplicationLanguage.DEU.toPair("Das Image Processing wird mit dem sich aktuell auf dem Geraet befindlichen Parametersatz reinitialisiert."),}),
    ButtonImageRefreshComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Obtains a new image from sensor"),
        ApplicationLanguage.DEU.toPair("Holt ein neues Bild vom Sensor"),}),   
              
    ComboChooseImageTypeComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Choose an image type"),
        ApplicationLanguage.DEU.toPair("Waehle ein Bildtyp"),}),
    ComboChooseImageScalingComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Zoom"),  
        ApplicationLanguage.DEU.toPair("Zoom"),}),
     
    CheckboxImageFlipbookComment(new String[][]{
        ApplicationLanguage.GBT.toPair("Shows images continuously (as fast as possible)"),
        ApplicationLanguage.DEU.toPair("Zeigt kontinuierliche Bilder (so schnell wie moeglich)"),}),	

	/**
	 * Only GBT and DEU pairs appear above, so the static block marks CHN, FRA and ITA unusable and
	 * setCurrentApplicationLanguage returns false for them.
	 */
	;

  
	/**
	 * One slot per language, indexed by ordinal, so adding a language widens every constant's
	 * array.
	 */
	private final String[] text = new String[ApplicationLanguage.NumberOfLanguages];
	/**
	 * Sentinel for unfilled slots, compared by reference in the static block; it must stay a
	 * compile-time constant because an enum constructor may only read static fields that are
	 * constant variables.
	 */
	private static final String InvalidApplicationText = "";
	private static final ApplicationLanguage defaultApplicationLanguage = ApplicationLanguage.GBT;
	/**
	 * Shared by all constants, so changing it switches what every toText call returns.
	 */
	private static ApplicationLanguage currentApplicationLanguage = defaultApplicationLanguage;
	/**
	 * Declared before the static block so it is already initialized when that block adds to it.
	 */
	private static EnumSet<ApplicationLanguage> notUsableLanguages = EnumSet.noneOf(ApplicationLanguage.class);
  
	public static ApplicationLanguage getDefaultApplicationLanguage() {
		return defaultApplicationLanguage;
	}

	public static ApplicationLanguage getCurrentApplicationLanguage() {
		return currentApplicationLanguage;
	}


	public static boolean setCurrentApplicationLanguage(ApplicationLanguage requestedApplicationLanguage) {
		// A null request falls back to the default; an unusable language leaves the current one
		// unchanged and returns false, so asking for ITA fails while DEU succeeds.
		ApplicationLanguage newApplicationLanguage = (requestedApplicationLanguage == null) ? defaultApplicationLanguage : requestedApplicationLanguage;

		if (notUsableLanguages.contains(newApplicationLanguage)) {	// requested language cannot be used
			return false;
		} else {
			currentApplicationLanguage = newApplicationLanguage;
			return true;
		}
	}

	
	@Override
	public String toString() {
		// For example "ApplicationText.ButtonYes = ja" while DEU is current.
		return getClass().getSimpleName() + "." + name() + " = " + toText();
	}
	
	
	public String toText() {
		// The current language is always one whose slot is filled in every constant, since it
		// starts at the checked default and the setter admits only usable languages.
		return text[currentApplicationLanguage.ordinal()];
	}

	
	/**
	 * Starts every slot at the sentinel, then copies each pair into its language's slot, skipping
	 * pairs that are null or have fewer than two entries.
	 */
	private ApplicationText(String[][] languagePairs) {
		for (int count = 0; count < ApplicationLanguage.NumberOfLanguages; count++) {
			text[count] = InvalidApplicationText;
		}


		if (languagePairs != null) {
			for (String[] languagePair : languagePairs) {
				if ((languagePair == null) || (languagePair.length < 2)) {
					continue;
				}
				
				// An unknown name makes valueOf throw IllegalArgumentException, which aborts
				// initialization of the whole enum.
				ApplicationLanguage language = ApplicationLanguage.valueOf(languagePair[0]);
				String s1 = languagePair[1];

				if ( (language != null) &&  (s1 != null) ) {
					int ordinal = language.ordinal();
					// Texts are trimmed and appended, so two GBT pairs "ok" and "ay" on one
					// constant give "okay" instead of the last one winning.
					text[ordinal] = text[ordinal].concat(s1.trim());
					}
			}
		}
	}

	static {
		// Runs after all constructors; a slot still holding the sentinel reference was reached by
		// no pair, so its language is marked unusable.
		for (ApplicationText text : values()) {
			for (ApplicationLanguage language : ApplicationLanguage.values()) {
				if (text.text[language.ordinal()] == InvalidApplicationText) {
				   notUsableLanguages.add(language);  
				}
			}
		}
		
		if (ApplicationText.notUsableLanguages.contains(defaultApplicationLanguage)) {
 			// The failure surfaces as ExceptionInInitializerError on first use of the enum, with
 			// the message built from the default-language text of ErrorMissingApplicationText.
 			throw new IllegalStateException(ErrorMissingApplicationText.toString());
 		} 
	}
}
