package QualeZa;

/**
 * <p>
 * Internal list of boolean flags.
 * </p>
 */
class BooleanList extends hbb {
  /**
   * Returns the boolean flag at the specified index.
   * @param index int
   * @return boolean
   */
  public boolean getFlag(int index) {
    // Throws ClassCastException if the element is not a Boolean.
    return ((Boolean)
      a.get(index)).booleanValue();
  }
}
