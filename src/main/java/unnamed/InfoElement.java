/*
 * Builds a tree of named elements, each with optional text, ordered attributes and ordered
 * children, and writes it recursively as XML through toString. Each child is written by its own
 * toString, so a subtree appears where it was added.
 */
package unnamed;

import java.util.Vector;

// An element of an information tree, such as InstallerUtil.buildStartupInfo's; toString() writes it as XML.
public class InfoElement
{

    private final String name;

    private final String text;

    /**
     * attributeNames and attributeValues are parallel lists: index i of one pairs with index i of
     * the other, so setAttribute always grows both together.
     */
    private final Vector attributeNames = new Vector();

    private final Vector attributeValues = new Vector();

    private final Vector children = new Vector();

    public InfoElement(String name)
    {
        this(name, null);
    }

    public InfoElement(String name, String text)
    {
        this.name = name;
        this.text = text;
    }

    // Adds a child element with that text and returns it.
    public InfoElement addChild(String name, String text)
    {
        InfoElement child = new InfoElement(name, text);
        addElement(child);
        return child;
    }

    public void addElement(InfoElement child)
    {
        children.addElement(child);
    }

    public void setAttribute(String name, String value)
    {
        // Setting a name that already exists replaces its value in place and keeps its first
        // position; a new name is appended at the end.
        int i = attributeNames.indexOf(name);
        if (i == -1)
        {
            attributeNames.addElement(name);
            attributeValues.addElement(value);
        }
        else
        {
            attributeValues.setElementAt(value, i);
        }
    }

    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append('<').append(name);
        for (int i = 0; i < attributeNames.size(); i++)
        {
            b.append(' ').append(attributeNames.elementAt(i)).append("=\"")
             .append(escape((String) attributeValues.elementAt(i))).append('"');
        }
        // An element with no text and no children is written self-closed, e.g. <item a="1"/>.
        // Empty-string text is not null, so it gives <item></item>.
        if (text == null && children.isEmpty())
        {
            return b.append("/>").toString();
        }
        b.append('>');
        if (text != null)
        {
            b.append(escape(text));
        }
        for (int i = 0; i < children.size(); i++)
        {
            b.append(children.elementAt(i));
        }
        return b.append("</").append(name).append('>').toString();
    }

    /**
     * Replaces &, <, > and " with entities. Single quotes pass through, since attribute values are
     * written between double quotes.
     */
    private static String escape(String s)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&':
                    b.append("&amp;");
                    break;
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '"':
                    b.append("&quot;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }
}
