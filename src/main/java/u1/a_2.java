package u1;

/** The class-reference type. */
public interface a_2 {
}
