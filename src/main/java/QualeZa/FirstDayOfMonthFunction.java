package QualeZa;

import MelraRel.*;

import java.sql.Types;

/**
 * Returns the first day of the month of the given date.
 */
public class FirstDayOfMonthFunction extends ScalarFunction {
  /**
   * Initializes the function.
   */
  public FirstDayOfMonthFunction() {
    super("FDMONTH", Types.DATE, 1, 2);
  }

  public Object evaluate(ExecutionContext context, Object[] args) throws Exception {
    checkArgumentCount(args);
    // With no date argument the current date is used.
    DateTime date = dateArgument(context, args[0], DateTime.now());

    if(args.length >= 2) {
      // The optional second argument is applied through date.addMonths, defaulting to 0.
      date.addMonths(Convert.toInt(args[1], 0));
    }

    return new DateTime(date.getYear(), 
      date.getMonth(), 1);
  }
}
