package QualeZa;

import MelraRel.*;

import java.sql.Types;

/**
 * Returns the current local time (server) in the format of datetime. The
 * function has no parameters.
 */
public class CurrentTimestampFunction extends ScalarFunction {
  /**
   * Initializes the function.
   */
  public CurrentTimestampFunction() {
    // 93 is the same type code that PagedApiQuery treats as datetime; the function takes no
    // arguments.
    super("CURRENT_TIMESTAMP", Types.TIMESTAMP, 0, 0);
  }

  public Object evaluate(ExecutionContext context, Object[] args) throws Exception {    
    checkArgumentCount(args);

    return new DateTime(new java.util.Date());    
  }
}
