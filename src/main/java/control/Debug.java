/*
 * Filters console trace output by level: a message is printed to standard output only when its
 * ApplicationTraceLevel is in the set held by currentTrace. The public constant sets are presets a
 * caller assigns to currentTrace. Each of them except NoTrace includes ErrorTrace, so error
 * messages stay visible at every non-empty preset. The private constructor leaves only the static
 * members in use.
 */
package control;

import enumerations.ApplicationTraceLevel;

import java.util.EnumSet;

public class Debug {
	public static final EnumSet<ApplicationTraceLevel> NoTrace = EnumSet.noneOf(ApplicationTraceLevel.class);
	public static final EnumSet<ApplicationTraceLevel> SpecialTrace = EnumSet.of(	ApplicationTraceLevel.SpecialTrace, 
																					ApplicationTraceLevel.ErrorTrace);
	public static final EnumSet<ApplicationTraceLevel> MinimalTrace = EnumSet.of(	ApplicationTraceLevel.ErrorTrace);
	public static final EnumSet<ApplicationTraceLevel> MediumTrace = EnumSet.of(	ApplicationTraceLevel.MethodTrace, 
																					ApplicationTraceLevel.ErrorTrace);
	public static final EnumSet<ApplicationTraceLevel> WithoutMsgTrace = EnumSet.of(ApplicationTraceLevel.StatementTrace, 
																					ApplicationTraceLevel.MethodTrace, 
																					ApplicationTraceLevel.ErrorTrace);
	public static final EnumSet<ApplicationTraceLevel> MaximalTrace = EnumSet.allOf(ApplicationTraceLevel.class);

	/**
	 * Mutable and shared by every caller; it starts at MinimalTrace, so by default only traceError
	 * output reaches the console, and assigning NoTrace silences everything.
	 */
	public static EnumSet<ApplicationTraceLevel> currentTrace = MinimalTrace;
	// control to which log channel the message should be forwarded

	// basic trace function for single strings
	public static void trace(String msg, ApplicationTraceLevel traceMode) {

		// A disabled level costs only this set test, but the caller has already built the message
		// string before the call.
		if (currentTrace.contains(traceMode))
			System.out.println(msg);
	}


	public static void traceSpecial(String msg) {trace(msg,ApplicationTraceLevel.SpecialTrace);}
	public static void traceMethod(String msg) {trace(msg,ApplicationTraceLevel.MethodTrace);}
	public static void traceStatement(String msg) {trace(msg,ApplicationTraceLevel.StatementTrace);}
	public static void traceLoop(String msg) {trace(msg,ApplicationTraceLevel.LoopTrace);}
	public static void traceMessage(String msg) {trace(msg,ApplicationTraceLevel.MessageTrace);}
	public static void traceBuffer(String msg) {trace(msg,ApplicationTraceLevel.BufferTrace);}
	public static void traceParameter(String msg) {trace(msg,ApplicationTraceLevel.ParameterTrace);}
	public static void traceEvent(String msg) {trace(msg,ApplicationTraceLevel.EventTrace);}
	public static void traceError(String msg) {trace(msg,ApplicationTraceLevel.ErrorTrace);}
	
	private Debug(){}
}
