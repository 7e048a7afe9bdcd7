package QualeZa;

/**
 * Returns the first day of the month of the given date.
 */
public class FirstDayOfMonthFunction extends cib {
  /**
   * Initializes the function.
   */
  public FirstDayOfMonthFunction() {
    super("FDMONTH", 91, 1, 2);
  }

  public Object a(qnb context, Object[] args) throws Exception {
    b(args);
    // With no date argument the current date is used.
    kcf date = a(context, args[0], kcf.a());

    if(args.length >= 2) {
      // The optional second argument is applied through date.f, defaulting to 0.
      date.f(a.a(args[1], 0));
    }

    return new kcf(date.h(), 
      date.k(), 1);
  }
}
