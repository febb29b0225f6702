package p1;

/** An action without arguments. */
public interface a_2 {
    Object a();
}
