package MelraRel;

import java.util.ArrayList;

/** A list of tree nodes (arguments, tables, GROUP BY and ORDER BY items). */
public class NodeList<T> extends ArrayList<T> {
}
