/*
 * Declares no members, so all its TypeMapper behavior comes from the interface.
 */
package MelraRel;

class MySqlTypeMapper implements TypeMapper {
}
