package QualeZa;

/**
 * Returns a DateTime for the start of the week in N weeks,
 * relative to the current day.
 */
class NextNWeeksFunction extends bid {
  /**
   * Initializes the function with the specified archive.
   * @param archive
   */
  public NextNWeeksFunction(yec archive) {
    super(archive);
  }

  /**
   * Returns the name of the function.
   * @return String
   */
  public String a() {
    return "NEXT_N_WEEKS";
  }

  /**
   * Returns the start date/time value.
   * @return fub
   */
  public fub b() {
    kcf d = new kcf();
    // Moves d forward by 7 - d.m() days; for example, when m() is 3 it moves 4 days. The result is
    // then truncated to midnight.
    d.b(7 - d.m());
    kcf d2 = new kcf(d.h(), d.k(), d.l(), 0, 0, 0);
    
    return new fub(
      gub.DATETIME, a.M().a(d2));    
  }

  /**
   * Returns the end date/time value.
   * @return fub
   */
  public fub c() {
    kcf d = new kcf();
    // Adds 7 days for each of the b weeks on top of the start offset; with b = 2 and m() = 3 that
    // is 18 days.
    d.b(7 - d.m() + (7 * b));
    kcf d2 = new kcf(d.h(), d.k(), d.l(), 0, 0, 0);
    
    return new fub(
      gub.DATETIME, a.M().a(d2));    
  }
}
