/*
 * HOStatic whose object content is decoded as UTF-8 text and cached after the first successful
 * read.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.repo.ZippedObject;

import java.io.IOException;
import java.io.InputStream;

public class AbstractHOString
        extends AbstractHOStatic
        implements HOString
{

    public static HOString newInstance(ZippedObject zo)
    {
        return new AbstractHOString(zo);
    }

    public AbstractHOString(ZippedObject target)
    {
        super(target);
    }

    @Override
    public String getStringValue()
    {
        // Not synchronized; a read error is printed and returns null without caching, so the next
        // call retries.
        String value = this._string;
        if (value == null) {
            try (InputStream in = this.openPlainInputStream()) {
                value = Util.loadString(in);
                this._string = value;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private String _string;
}
