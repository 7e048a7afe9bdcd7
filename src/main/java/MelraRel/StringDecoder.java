/*
 * Wraps a DecoderComponent built with this object as its event sink, and as its owner unless
 * another owner is given. The component starts disabled, with empty input and output and format 1.
 * decode passes its text to the component's config and returns that result.
 */
package MelraRel;

public class StringDecoder
  implements DecoderEvents
{
  private DecoderComponent decoder = null;
  private DecoderListener listener = null;

  public StringDecoder()
  {
    this(null);
  }

  public StringDecoder(DecoderListener decoderListener)
  {
    this(decoderListener, null);
  }

  public StringDecoder(DecoderListener decoderListener, Object owner)
  {
    this.listener = decoderListener;
    // settings are applied while the component is flagged as configuring
    try {
      // If any setter throws, the remaining setters are skipped and the exception is swallowed, so
      // construction still completes.
      this.decoder = new DecoderComponent(this, owner == null ? this : owner);
      this.decoder.configuring = true;
      this.decoder.setEnabled(false);
      this.decoder.setInputBytes(new byte[0]);
      this.decoder.setFormat(1);
      this.decoder.setOutputText("");
      this.decoder.setInputText("");
    }
    catch (ComponentException ignored)
    {
    }
    // This sits outside the try, so the configuring flag is cleared even when a setter threw.
    this.decoder.configuring = false;
  }

  public String decode(String text)
  {
    try
    {
      return this.decoder.config(text);
    }
    catch (ComponentException e) {
      // A checked ComponentException is rethrown unchecked, so callers of decode need no throws
      // clause.
      throw new ComponentRuntimeException(e);
    }
  }
}
