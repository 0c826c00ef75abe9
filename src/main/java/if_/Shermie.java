package if_;

import java.io.IOException;

/** An interceptor: sees each request and its response through the chain. */
public interface Shermie {
    JhunHoon a(KyoKusanagi chain) throws IOException;

    interface KyoKusanagi {
        Whip a();

        JhunHoon a(Whip request) throws IOException;
    }
}
