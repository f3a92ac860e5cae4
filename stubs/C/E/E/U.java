// Stand-in for the outside graph library: a layerer of the layered layouter, kept as a setting.
package C.E.E;

public class U {
}
