package MelraRel;

/** Maps a database's types to the driver's. */
public interface TypeMapper {
}
