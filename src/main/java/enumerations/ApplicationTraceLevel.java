package enumerations;

/**
 * Trace categories, each described by its constant's comment. Reordering the constants changes
 * ordinal() and values() order.
 */
public enum ApplicationTraceLevel {
	SpecialTrace,		// only used for special techniques, not relevant for most views
	MethodTrace,		// starting, end, return values,...
	StatementTrace,		// trace the contents of method parameters
	LoopTrace,			// trace the contents of loops
	MessageTrace,		// traces the messages send to lower level hardware
	BufferTrace,		// traces buffered messages and commands
	ParameterTrace,		// traces when important parameters are changed
	ErrorTrace,			// traces when error events
	EventTrace,			// traces special events like timeouts, retries, button clicks, incoming commands from clients, ...
	;
}
