/*
 * Base for ThreadUtils tasks whose background step returns null, so subclasses only handle
 * completion.
 */
package adult.women.hookup.util;

import com.blankj.utilcode.util.ThreadUtils;

/**
 *
 * 就只有结果的SimpleTask
 *
 */
public abstract class JustResultSimpleTask<T> extends ThreadUtils.SimpleTask<T> {

    @Override
    public T doInBackground() throws Throwable {
        return null;
    }


}
