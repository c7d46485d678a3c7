/*
 * Keeps one service per Context, holding each Context through a WeakReference so the cache does
 * not keep it alive. Both get and add first call expunge, which destroys and removes services
 * whose Context is gone. contextDestroyed clears a reference by hand so the same cleanup runs at
 * once. All list access is synchronized on this instance; the request handler is a separate field
 * set through the protected setter.
 */
package si.garratia.inuit.android.io;

import android.content.Context;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ServiceCache<TService extends BaseService<?,?>,TRequestHandler> {

    protected List<Pair<WeakReference<Context>,TService>> services = new ArrayList<>();

    protected TRequestHandler requestHandler;

    public synchronized TService get(Context context) {
        expunge();

        for (Pair<WeakReference<Context>,TService> service : services) {
            Context ctx = service.first.get();
            // Identity comparison: a Context that is equal but not the same object does not match.
            if (ctx == context) {
                return service.second;
            }
        }

        return null;
    }

    protected synchronized void contextDestroyed(Context context) {
        for (Pair<WeakReference<Context>,TService> service : services) {
            Context ctx = service.first.get();
            if (ctx == context) {
                service.first.clear();
                break;
            }
        }

        expunge();
    }

    public synchronized void add(Context context, TService service) {
        expunge();

        services.add(new Pair<>(new WeakReference<>(context),service));
    }

    public synchronized void expunge() {
        Iterator<Pair<WeakReference<Context>, TService>> iterator = services.iterator();
        while (iterator.hasNext()) {
            Pair<WeakReference<Context>, TService> service = iterator.next();
            if (service.first.get() == null) {
                service.second.destroy();
                iterator.remove();
            }
        }
    }

    protected void setRequestHandler(TRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    public TRequestHandler getRequestHandler() {
        return requestHandler;
    }
}
