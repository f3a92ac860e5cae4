package app.uml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;

/**
 * Defines orders on classes and on class members, i.e. fields, constructors
 * and methods. Members can be sorted by name or signature and, depending on
 * the given flags, by visibility first.
 */
final class MemberOrder {
    
    /**
     * Formats the parameter types of methods and constructors.
     */
    private final NameGenerator formatter;
    
    /**
     * The buffer used in method and constructor comparators.
     */
    private static final StringBuffer buffer = new StringBuffer();
    
    /**
     * The flags used to define the member order of fields.
     */
    private final int fieldOrder;
    
    /**
     * The flags used to define the member order of constructors.
     */
    private final int constructorOrder;
    
    /**
     * The flags used to define the member order of methods.
     */
    private final int methodOrder;
    
    /**
     * Creates a member order using the given formatter and the display order
     * flags of the given settings.
     */
    
    public static MemberOrder fromOptions(NameGenerator formatter,
                                          UmlSettings uml) {
        
        // Each order value is read as a bit mask. The bit with value 1 turns on a case-insensitive
        // first pass, and the bit with value 4 puts the modifier order first.
        int fieldOrder = uml.getInteger("uml_display_order_fields").intValue();
        int constructorOrder = uml.
                getInteger("uml_display_order_constructors")
                .intValue();
        int methodOrder = uml.getInteger("uml_display_order_methods")
                .intValue();
        
        return new MemberOrder(formatter, fieldOrder, constructorOrder,
                methodOrder);
    }
    
    /**
     * Returns a comparator used to sort a list of classes. Sorting can be done
     * by name or by kind. Sorting by kind lists all interfaces before abstract
     * classes and abstract classes before the others, each group by name.
     * Sorting by name lists the classes according to their names regardless
     * of their kind.
     *
     * @param byName Indicates if a list of classes should be sorted by name
     * or by kind.
     * @return A comparator used to sort classes.
     */
    public static Comparator forSorting(boolean byName) {
        // When byName is true, only class names are compared. When it is false, classes are
        // grouped by kind before their names are compared.
        if (byName) return new ClassNameComparator();
        else return new ClassKindComparator();
    }
    
    /*
     * Computes a comparator using the given comparator in case of the members'
     * modifiers are equal.
     */
    private static Comparator withModifierOrder(Comparator base) {
        ModifierComparator modifiers = new ModifierComparator();
        // multiple comparators should be applied in the following order:
        // 1. Check for modifiers first
        // 2. If the member's modifiers are equal, the base comparator decides
        // which of the members is bigger or smaller
        return new ChainedComparator(new Comparator[] { modifiers, base });
    }
    
    /**
     * Indicates if bit 1 is set in the given flags.
     * @param flags The bit mask to test.
     * @return <code>true</code>, if the bit has been set;
     * <code>false</code> otherwise.
     */
    private static boolean hasIgnoreCaseFlag(int flags) {
        // Tests the bit with value 1. The comparators use it as the switch for the
        // case-insensitive pass.
        return (flags & 1) != 0;
    }
    
    /**
     * Indicates if bit 4 is not set in the given flags.
     * @param flags The bit mask to test.
     * @return <code>true</code>, if the bit has not been set;
     * <code>false</code> otherwise.
     */
    private static boolean lacksModifierOrderFlag(int flags) {
        // Returns true when the bit with value 4 is clear, in which case no modifier order is
        // applied.
        return (flags & 4) == 0;
    }
    
    /**
     * Creates a member order which is used to sort class members, i.e.
     * fields, constructors and  methods. The order depends on the given flags
     * which are used in a bit mask encoding.
     * @param formatter A formatter for the parameter types of methods and
     * constructors.
     * @param fieldOrder A bit mask encoding the sort order of fields.
     * @param constructorOrder A bit mask encoding the sort order of
     * constructors.
     * @param methodOrder A bit mask encoding the sort order of methods.
     */
    private MemberOrder(NameGenerator formatter, int fieldOrder,
                        int constructorOrder, int methodOrder) {
        this.formatter = formatter;
        this.fieldOrder = fieldOrder;
        this.constructorOrder = constructorOrder;
        this.methodOrder = methodOrder;
    }
    
    /**
     * Returns a field order using the given flags.
     * @return A comparator which is able to compare two fields.
     */
    public Comparator fieldComparator() {
        // Example: fieldOrder 5 sets both bits. Fields are then ordered by modifiers first, then
        // by name compared case-insensitively, with a case-sensitive tiebreak.
        FieldComparator base = new FieldComparator(fieldOrder);
        // multiple comparators should be applied in the following order:
        // 1. Check for modifiers first
        // 2. If the field's modifiers are equal, the base comparator decides
        // which of the fields is bigger or smaller
        return lacksModifierOrderFlag(fieldOrder) ? base : withModifierOrder(base);
    }
    
    /**
     * Returns a constructor order using the given flags.
     * @return A comparator which is able to compare two constructors.
     */
    public Comparator constructorComparator() {
        ConstructorComparator base = new ConstructorComparator(constructorOrder);
        // multiple comparators should be applied in the following order:
        // 1. Check for modifiers first
        // 2. If the constructor's modifiers are equal, the base comparator decides
        // which of the constructors is bigger or smaller
        return lacksModifierOrderFlag(constructorOrder) ? base : withModifierOrder(base);
    }
    
    /**
     * Returns a method order using the given flags.
     * @return A comparator which is able to compare two methods.
     */
    public Comparator methodComparator() {
        MethodComparator base = new MethodComparator(methodOrder);
        // multiple comparators should be applied in the following order:
        // 1. Check for modifiers first
        // 2. If the method's modifiers are equal, the base comparator decides
        // which of the methods is bigger or smaller
        return lacksModifierOrderFlag(methodOrder) ? base : withModifierOrder(base);
    }
    
    /**
     * A sort order on methods using the flags methodOrder.
     */
    private final class MethodComparator implements Comparator {
        
        /**
         * Compares the signatures ignoring case first.
         */
        private final boolean ignoreCase;
        
        /**
         * Creates a method order using the given flags.
         */
        public MethodComparator(int flags) {
            // Only the bit with value 1 matters here. The modifier bit is handled in
            // methodComparator.
            this(hasIgnoreCaseFlag(flags));
        }
        
        /**
         * Creates a method order which sorts by name signature.
         */
        public MethodComparator(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }
        
        /**
         * Compares two methods using their signatures, i.e. their names
         * followed by their formatted parameter types.
         * @param a The first object which must be a method.
         * @param b The second object which also must be a method.
         */
        public int compare(Object a, Object b) {
            int result = 0;
            if (ignoreCase) {
                // The case-insensitive pass lets getA and geta compare equal. The case-sensitive
                // pass below then orders them, so two signatures tie only when they are identical.
                result = methodSignature((Method)a).compareToIgnoreCase(
                        methodSignature((Method)b));
            }
            if (result == 0) result = methodSignature((Method)a).compareTo(
                    methodSignature((Method)b));
            return result;
        }
        
        private String methodSignature(Method method) {
            // The shared buffer is emptied after each use, so every signature starts from an empty
            // buffer. The method name comes first, then the formatted parameter types.
            buffer.append(method.getName());
            formatter.appendParameterList(method.getParameterTypes(), false, buffer);
            String result = buffer.toString();
            buffer.setLength(0);
            return result;
        }
    }
    
    /**
     * A field order using flags encoding.
     */
    private static final class FieldComparator implements Comparator {
        
        /**
         * Compares the names ignoring case first.
         */
        private final boolean ignoreCase;
        
        /**
         * Creates a field order using the given flags.
         */
        public FieldComparator(int flags) {
            this(hasIgnoreCaseFlag(flags));
        }
        
        /**
         * Creates a field order which sorts by name.
         */
        public FieldComparator(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }
        
        /**
         * Compares two fields using their names' lexicographical order. If an
         * option is set, the comparison is done case insensitive first.
         * @param a The first object which must be a field.
         * @param b The second object which also must be a field.
         */
        public int compare(Object a, Object b) {
            int result = 0;
            if (ignoreCase) result = memberName((Member)a).compareToIgnoreCase(
                    memberName((Member)b));
            if (result == 0) result = memberName((Member)a).compareTo(
                    memberName((Member)b));
            return result;
        }
        
        private static String memberName(Member member) {
            return member.getName();
        }
    }
    
    /**
     * A sort order on constructors using the flags constructorOrder.
     */
    private final class ConstructorComparator implements Comparator {
        
        /**
         * Compares the signatures ignoring case first.
         */
        private final boolean ignoreCase;
        
        /**
         * Creates a constructor order using the given flags.
         */
        public ConstructorComparator(int flags) {
            this(hasIgnoreCaseFlag(flags));
        }
        
        /**
         * Creates a constructor order which sorts by signature.
         */
        public ConstructorComparator(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }
        
        /**
         * Compares two constructors using their formatted parameter types.
         * @param a The first object which must be a constructor.
         * @param b The second object which also must be a constructor.
         */
        public int compare(Object a, Object b) {
            int result = 0;
            if (ignoreCase) result = constructorSignature((Constructor)a)
                .compareToIgnoreCase(constructorSignature((Constructor)b));
            if (result == 0) result = constructorSignature((Constructor)a)
                    .compareTo(constructorSignature((Constructor)b));
            return result;
        }
        
        private String constructorSignature(Constructor cons) {
            // All constructors of a class share its name, so only the formatted parameter types
            // are compared.
            formatter.appendParameterList(cons.getParameterTypes(), false, buffer);
            String result = buffer.toString();
            buffer.setLength(0);
            return result;
        }
    }
    
    /**
     * A sort order by visibility: public before protected before package
     * before private members, static members first within each visibility.
     */
    private static final class ModifierComparator implements Comparator {
        
        /**
         * Compares two members by their modifiers.
         * @param a The first object which must be a member.
         * @param b The second object which also must be a member.
         */
        public int compare(Object a, Object b) {
            // Ranks stay between 10 and 45, so the subtraction cannot overflow.
            return modifierRank(((Member)a).getModifiers())
                    - modifierRank(((Member)b).getModifiers());
        }
        
        private static int modifierRank(int modifiers) {
            // Ranks are public 10, protected 20, package 30 and private 40, plus 5 for non-static
            // members. Example: public static gives 10, public instance 15 and private instance
            // 45, so static members lead within each visibility.
            int modifierInc = (Modifier.isStatic(modifiers)) ? 0 : 5;
            if (Modifier.isPublic(modifiers)) {
                return 10 + modifierInc;
            } else if (Modifier.isProtected(modifiers)) {
                return 20 + modifierInc;
            } else if (!Modifier.isPrivate(modifiers)) {
                return 30 + modifierInc;
            } else {
                return 40 + modifierInc;
            }
        }
    }
    
    /**
     * A comparator which applies a chain of comparators in turn.
     */
    private static final class ChainedComparator implements Comparator {
        
        /**
         * The chain of comparators, which compare an incoming pair of objects and
         * return the result only if the previous comparators yield equality.
         */
        private final Comparator[] comparators;
        
        /**
         * The array is kept as given, not copied.
         */
        ChainedComparator(Comparator[] comparators) {
            this.comparators = comparators;
        }
        
        /**
         * Compares two objects according to the chain of comparators.
         * @param a The first object which every member in the chain must handle.
         * @param b The second object which must be the same type as the first one.
         */
        public int compare(Object a, Object b) {
            // The comparators run in array order. An empty chain treats every pair as equal.
            for (int i = 0; i < comparators.length; ++i) {
                int result = comparators[i].compare(a, b);
                // == 0 means to look for a smaller or greater value in the chain.
                /* != 0 decides the order, so return it. */
                if (result != 0) return result;
            }
            /* If all are the same (== 0), then the given objects are equal. */
            return 0;
        }
    }
    
    /**
     * A sort order on classes by kind, then by name.
     */
    private static final class ClassKindComparator implements Comparator {
        
        /**
         * Compares two classes by kind: interfaces first, then abstract
         * classes, then the others. If the kinds are equal, the classes'
         * names are compared.
         * @param a The first object which must be a class.
         * @param b The second object which also must be a class.
         */
        public int compare(Object a, Object b) {
            int aVal = kindRank(((Class)a).getModifiers());
            int bVal = kindRank(((Class)b).getModifiers());
            // Equal ranks fall back to the fully qualified name, compared case-sensitively.
            if (aVal == bVal) return ((Class)a).getName().compareTo(((Class)b)
                    .getName());
            else return aVal - bVal;
        }
        
        private static int kindRank(int modifiers) {
            // Interfaces also carry the abstract modifier. The interface test must therefore come
            // first, or interfaces would rank with abstract classes.
            if (Modifier.isInterface(modifiers)) return 0;
            else if (Modifier.isAbstract(modifiers)) return 1;
            else return 2;
        }
    }
    
    /**
     * A sort order on classes by name.
     */
    private static final class ClassNameComparator implements Comparator {
        
        /**
         * Compares two classes by their names.
         *
         * @param a The first object which must be a class.
         * @param b The second object which also must be a class.
         */
        public int compare(Object a, Object b) {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            return ((Class)a).getName().compareTo(((Class)b).getName());
        }
    }
    
}
