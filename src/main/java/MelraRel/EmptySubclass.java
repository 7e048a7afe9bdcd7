/*
 * Declares a package-private subclass of rdb that adds no members beyond an empty no-argument
 * constructor.
 */
package MelraRel;

class EmptySubclass extends rdb
{

    EmptySubclass()
    {
    }
}
