package QualeZa;

/**
* <p>
* A set of aggregate accumulators for a group of fields.
* </p>
*/
public class Accumulator implements Cloneable {
  
  private doa count = new doa();
  private doa sum = new doa();
  private doa min = new doa();
  /**
   * -1 is the unset index and is restored by reset.
   */
  private int index = -1;
  private doa max = new doa();
  private doa sumSquare = new doa();
  
  /**
   * <p>
   * Creates an empty set of accumulators.
   * </p>
   */
  public Accumulator() {
  }
  /**
   * Resets the aggregate accumulators.
   */
  public void reset() {        
    count.c();
    sum.c();
    min.c();
    index = -1;
    max.c();
    sumSquare.c();
  }

  /**
   * super.clone is shallow, so a clone shares its doa accumulators with the original.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone(); 
  }

    
}
