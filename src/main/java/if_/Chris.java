package if_;

/** A media type, such as "application/json; charset=utf-8". */
public class Chris {
    private final String value;

    private Chris(String value) {
        this.value = value;
    }

    public static Chris a(String value) {
        return new Chris(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
