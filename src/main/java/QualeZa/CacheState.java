package QualeZa;

/** How much of a collection a cache holds: nothing, some of it, or all of it. */
enum CacheState {
    Empty, Partial, Full
}
