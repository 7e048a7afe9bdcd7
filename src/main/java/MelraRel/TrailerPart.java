package MelraRel;

/** The trailer part of a field group: the content of its tagged element, read as the header's is. */
class TrailerPart extends HeaderPart {
}
