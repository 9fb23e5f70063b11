/**
 * Holds one integer parsed by DataFileReader.parseList so it can sit in a Vector.
 */
final class ElementRef {
    int  value = 0;

    ElementRef(DataFileReader reader, int value) {
        super();
        this.value = value;
    }
}
