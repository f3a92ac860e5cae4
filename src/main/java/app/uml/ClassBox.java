package app.uml;

import uml.node.ClassNode;
import uml.node.StyleConstants;
import uml.node.TitledNode;
import lib.view.Graph;
import lib.view.ViewUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * This class provides a convenient way to group all possible contents of a
 * class diagram according to its type.
 * Those members include
 * <ul>
 *     <li>associations with other classes</li>
 *     <li>dependencies to other classes</li>
 *     <li>generalizations</li>
 *     <li>realizations</li>
 *     <li>and all possible fields, constructors, and methods.</li>
 * </ul>
 * A member group consists of a titled label and of entries, each a class
 * node linked to the class box by an edge.
 */
public class ClassBox extends Graph implements StyleConstants {
    
    /**
     * Separates a member name from its type, as in count : int.
     */
    public static final String ATTRIBUTE_SEPARATOR = " : ";
    
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";
    
    public static final String STEREOTYPE_OPEN = "<<";
    public static final String STEREOTYPE_CLOSE = ">>";
    
    /**
     * The real class box.
     */
    public final ClassNode classBox;
    
    /**
     * Displays the name and package of a class.
     */
    public final TitledNode nameLabel;
    
    /**
     * Member groups by category.
     */
    private final Map associations;
    private final Map dependencies;
    private final Map generalizations;
    private final Map realizations;
    
    /**
     * Holds constraints and stereotypes which may be added to this class.
     */
    private final List constraints;
    private final List stereotypes;
    
    /**
     * The counts are of entries, not of groups: two entries in one category count as 2.
     */
    private int associationCount;
    private int dependencyCount;
    private int generalizationCount;
    private int realizationCount;
    
    /**
     * Creates a new ClassBox instance.
     */
    public ClassBox() {
        nameLabel = new TitledNode();
        // nameLabel is created before classBox, and clear creates them again in the same order.
        createNode(nameLabel);
        classBox = new ClassNode();
        createNode(classBox);
        associations = new HashMap();
        dependencies = new HashMap();
        generalizations = new HashMap();
        realizations = new HashMap();
        constraints = new ArrayList(0);
        stereotypes = new ArrayList(0);
        associationCount = 0;
        dependencyCount = 0;
        generalizationCount = 0;
        realizationCount = 0;
    }
    
    /**
     * Clears the graph and resets all variables to their initial values.
     */
    @Override
    public void clear() {
        super.clear();
        associations.clear();
        dependencies.clear();
        generalizations.clear();
        realizations.clear();
        associationCount = 0;
        dependencyCount = 0;
        generalizationCount = 0;
        realizationCount = 0;
        // After super.clear both fixed nodes are created again, name label first, and each is
        // reset to a blank name.
        createNode(nameLabel);
        nameLabel.setName(" ");
        createNode(classBox);
        classBox.setName(" ");
        classBox.removeAllItems();
        clearConstraints();
        clearStereotypes();
    }
    
    // --- Constraints ---------------------------------------------------------
    
    /**
     * Adds the specified constraint to the ClassBox display line, encoded
     * as a property of the node. The <code>{</code> and <code>}</code> symbols
     * are added automatically by this method.
     */
    public void addConstraint(String constraint) {
        // Null is rejected. The empty string is ignored and leaves the property unchanged.
        if (constraint == null) {
            throw new IllegalArgumentException("Constraint may not be null.");
        } else if ("".equals(constraint)) return;
        constraints.add(constraint);
        StringBuffer constraintStr = new StringBuffer();
        // Reconstruct constraint string.
        String start = OPEN_BRACE;
        // The whole property is rebuilt from every stored constraint. Example: abstract, then
        // leaf, gives {abstract, leaf}.
        for (int i = 0, size = constraints.size(); i < size; i++) {
            constraintStr.append(start).append(constraints.get(i));
            start = ", ";
        }
        constraintStr.append(CLOSE_BRACE);
        classBox.setProperty(constraintStr.toString());
    }
    
    /**
     * Deletes all constraints.
     */
    public void clearConstraints() {
        constraints.clear();
        // The property is set to the empty string, not to {}.
        classBox.setProperty("");
    }
    
    /**
     * Adds the specified stereotype to the ClassBox display line, encoded
     * as a stereotype of the node. The <code>"<<"</code> and <code>">>"</code>
     * symbols are added automatically by this method.
     */
    public void addStereotype(String stereotype) {
        // Null is rejected. The empty string is ignored and leaves the stereotype unchanged.
        if (stereotype == null) {
            throw new IllegalArgumentException("Stereotype may not be null.");
        } else if ("".equals(stereotype)) return;
        stereotypes.add(stereotype);
        StringBuffer stereotypeStr = new StringBuffer();
        // Reconstruct stereotype string.
        String start = STEREOTYPE_OPEN;
        // Example: interface, then utility, gives <<interface, utility>>.
        for (int i = 0, size = stereotypes.size(); i < size; i++) {
            stereotypeStr.append(start).append(stereotypes.get(i));
            start = ", ";
        }
        stereotypeStr.append(STEREOTYPE_CLOSE);
        classBox.setStereotype(stereotypeStr.toString());
    }
    
    /**
     * Deletes all stereotypes.
     */
    public void clearStereotypes() {
        stereotypes.clear();
        classBox.setStereotype("");
    }
    
    // --- Member adding -------------------------------------------------------
    
    /**
     * Adds a plain member to this class box.
     */
    public void addPlainMember(String modifiers, String name, Icon icon) {
        // Modifiers and name are joined with no separator: "static " and "run" give "static run".
        classBox.addOperation(icon, modifiers + name);
    }
    
    /**
     * Adds a typed member, such as a field, to this class box.
     */
    public void addTypedMember(String name, String type, Icon icon,
            boolean bold) {
        // Example: name count and type int give count : int.
        classBox.addAttribute(icon, name + ATTRIBUTE_SEPARATOR + type, bold);
    }
    
    /**
     * Adds a qualified member, such as a method, to this class box.
     */
    public void addQualifiedMember(String modifiers, String name, String type,
            Icon icon, boolean bold) {
        // Example: modifiers "+", name "size()" and type int give +size() : int.
        classBox.addMethod(icon, modifiers + name + ATTRIBUTE_SEPARATOR + type,
                bold);
    }
    
    // --- Class info ----------------------------------------------------------
    
    /**
     * Sets name and modifiers of the represented class.
     */
    public void setClassInfo(String name, String modifiers, int kind) {
        // A null or empty modifiers string leaves the previous label text in place.
        if (modifiers != null && modifiers.length() > 0)
            nameLabel.setName(modifiers);
        classBox.setName(name);
        switch (kind) {
            case KIND_INTERFACE:
                // Stereotypes are not cleared first, so interface is appended to any already
                // present.
                classBox.setVisibility(KIND_INTERFACE);
                clearConstraints();
                addStereotype("interface");
                break;
            case KIND_ABSTRACT:
                classBox.setVisibility(KIND_ABSTRACT);
                // Constraints are not cleared first, so abstract is appended to any already
                // present.
                addConstraint("abstract");
                clearStereotypes();
                break;
            default:
                // KIND_CLASS matches neither case of the switch in writeTo.
                classBox.setVisibility(KIND_CLASS);
                clearConstraints();
                clearStereotypes();
                break;
        }
    }
    
    // --- Getter and setter ---------------------------------------------------
    
    /**
     * Returns the member group of associations with the given category.
     */
    public MemberGroup getAssociation(String name) {
        return  (MemberGroup)associations.get(name);
    }
    
    /**
     * Returns the member group of dependencies with the given category.
     */
    public MemberGroup getDependency(String name) {
        return  (MemberGroup)dependencies.get(name);
    }
    
    /**
     * Returns the member group of generalizations with the given category.
     */
    public MemberGroup getGeneralization(String name) {
        return  (MemberGroup)generalizations.get(name);
    }
    
    /**
     * Returns the member group of realizations with the given category.
     */
    public MemberGroup getRealization(String name) {
        return  (MemberGroup)realizations.get(name);
    }
    
    /**
     * Returns the collection of groups assigned with the association member
     * type.
     */
    public Collection getAssociations() {
        return  associations.values();
    }
    
    /**
     * Returns the collection of groups assigned with the dependency member
     * type.
     */
    public Collection getDependencies() {
        return  dependencies.values();
    }
    
    /**
     * Returns the collection of groups assigned with the generalization member
     * type.
     */
    public Collection getGeneralizations() {
        return  generalizations.values();
    }
    
    /**
     * Returns the collection of groups assigned with the realization member
     * type.
     */
    public Collection getRealizations() {
        return  realizations.values();
    }
    
    /**
     * Returns the number of associations linked to the represented class.
     */
    public int getAssociationCount() {
        return  associationCount;
    }
    
    /**
     * Returns the number of dependencies of the represented class.
     */
    public int getDependencyCount() {
        return  dependencyCount;
    }
    
    /**
     * Returns the number of generalizations added to this class box.
     */
    public int getGeneralizationCount() {
        return  generalizationCount;
    }
    
    /**
     * Returns the number of realizations added to this class box.
     */
    public int getRealizationCount() {
        return  realizationCount;
    }
    
    // --- Miscellaneous -------------------------------------------------------
    
    /**
     * Adds entry to the group of association pairs using the specified
     * category.
     */
    public void addAssociation(String name, String category, int kind) {
        // Groups are created lazily, one per distinct category. A category seen before reuses its
        // group and its label.
        if (!associations.containsKey(category)) {
            // Category not known. Add it and setup a new member group.
            MemberGroup group = new MemberGroup(category);
            associations.put(category, group);
        }
        // Adds the node to the member group of associations.
        MemberEntry entry = new MemberEntry(name, kind);
        // The entry adds its node and edge when it is constructed, before it joins the group.
        getAssociation(category).addEntry(entry);
        associationCount++;
    }
    
    /**
     * Adds entry to the group of dependent members using the specified
     * category.
     */
    public void addDependency(String name, String category, int kind) {
        if (!dependencies.containsKey(category)) {
            // Category not known. Add it and setup a new member group.
            MemberGroup group = new MemberGroup(category);
            dependencies.put(category, group);
        }
        // Adds the node to the member group of dependencies.
        MemberEntry entry = new MemberEntry(name, kind);
        getDependency(category).addEntry(entry);
        dependencyCount++;
    }
    
    /**
     * Adds entry to the group of class pairs linked by a generalization
     * connection.
     */
    public void addGeneralization(String name, String category, int kind) {
        if (!generalizations.containsKey(category)) {
            // Category not known. Add it and setup a new member group.
            MemberGroup group = new MemberGroup(category);
            generalizations.put(category, group);
        }
        // Adds the node to the member group of generalizations.
        MemberEntry entry = new MemberEntry(name, kind);
        getGeneralization(category).addEntry(entry);
        generalizationCount++;
    }
    
    /**
     * Adds entry to the group of class pairs linked by a realization
     * connection.
     */
    public void addRealization(String name, String category) {
        // Entries here are always of KIND_INTERFACE, so they get the interface decoration.
        if (!realizations.containsKey(category)) {
            // Category not known. Add it and setup a new member group.
            MemberGroup group = new MemberGroup(category);
            realizations.put(category, group);
        }
        // Adds the node to the member group of realizations.
        MemberEntry entry = new MemberEntry(name, KIND_INTERFACE);
        getRealization(category).addEntry(entry);
        realizationCount++;
    }
    
    /**
     * Writes the content of this class box.
     */
    public void writeTo(UmlSettings uml) {
        String kind;
        // The kind is read back from the box visibility. Any value other than KIND_INTERFACE or
        // KIND_ABSTRACT is written as class.
        switch (classBox.getVisibility()) {
            case KIND_INTERFACE: kind = "interface"; break;
            case KIND_ABSTRACT: kind = "abstract"; break;
            default: kind = "class";
        }
        // Print the class box.
        uml.configureClass(classBox, kind, false);
        // Print the name label.
        uml.configure(nameLabel);
        // Print associations.
        writeMembers(uml, getAssociations(), "association");
        // Print dependencies.
        writeMembers(uml, getDependencies(), "dependency");
        // Print generalizations.
        writeMembers(uml, getGeneralizations(), "generalization");
        // Print realizations.
        writeMembers(uml, getRealizations(), "realization");
    }
    
    private void writeMembers(UmlSettings uml, Collection memberGroups,
            String edgeStyle) {
        // Print members for each group.
        Iterator groups = memberGroups.iterator();
        // The groups come from a HashMap, so their output order is unspecified. Entries within a
        // group keep insertion order.
        while (groups.hasNext()) {
            MemberGroup group = (MemberGroup)groups.next();
            uml.configure(group.label);
            Iterator entries = group.entryIterator();
            while (entries.hasNext()) {
                MemberEntry entry = (MemberEntry)entries.next();
                uml.configureClass(entry.box, entry.kind, true);
                uml.configureEdge(entry.edge, edgeStyle);
            }
        }
    }
    
    /**
     * Represents a labeled group of entries linked to the class box.
     */
    public class MemberGroup {
        
        /**
         * Holds the label of the group.
         */
        public final TitledNode label = new TitledNode();
        
        /**
         * Holds the entries.
         */
        final Collection entries;
        
        /**
         * Creating a group adds its label node to the enclosing graph at once and brings it to the
         * front.
         */
        MemberGroup(String groupName) {
            // Add the new member label to the class box and set its name.
            moveToFront(createNode(label));
            label.setName(groupName);
            entries = new ArrayList();
        }
        
        /**
         * Adds a new entry to the group.
         */
        public void addEntry(MemberEntry entry) {
            entries.add(entry);
        }
        
        /**
         * Returns an iterator of entries of this group.
         */
        public Iterator entryIterator() {
            return  entries.iterator();
        }
    }
    
    /**
     * Represents an entry of a member group: a class node, the edge linking
     * it to the class box, and its kind.
     */
    public class MemberEntry {
        
        /**
         * The node representing the linked class.
         */
        public final ClassNode box;
        
        /**
         * Represents the edge to the linked node.
         */
        public final ViewUpdate edge;
        
        /**
         * Specific interface/class information.
         */
        public final String kind;
        
        /**
         * Constructing an entry changes the graph. It adds the class node and an edge from the
         * class box to it, even if the entry never joins a group.
         */
        MemberEntry(String name, int kind) {
            box = new ClassNode();
            createNode(box);
            box.setVisibility(kind);
            box.setName(name);
            box.setCollapsed(true);
            // Link the entry to the class box.
            edge = new PaddedEdge ();
            // ClassBox.this names the enclosing graph, and classBox is that graph's main node.
            ClassBox.this.createEdge(classBox.getNode(), box.getNode(), edge);
            // Set the kind and its decoration.
            switch (kind) {
                // Only exact matches count: KIND_INTERFACE adds an interface stereotype,
                // KIND_ABSTRACT an abstract property, and other kinds get no decoration.
                case KIND_INTERFACE:
                    this.kind = "interface";
                    box.setStereotype("<<interface>>");
                    break;
                case KIND_ABSTRACT:
                    this.kind = "abstract";
                    box.setProperty("{abstract}");
                    break;
                default:
                    this.kind = "class";
                    break;
            }
        }
    }
    
}
