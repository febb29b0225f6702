package q1;

/** A class reference over its Java class. */
public final class a_2 implements u1.a_2 {
    private final Class<?> jClass;

    public a_2(Class<?> jClass) {
        this.jClass = jClass;
    }

    public Class<?> a() {
        return jClass;
    }
}
