/*
 * Implements a client-side HTTP connection on a bound socket, built on HttpCore's base connection,
 * which supplies the session buffers, entity framing and the open-state check run before each
 * public operation. Requests are written to the session output buffer and responses are parsed
 * from the session input buffer. A caller writes a request head, then optionally its entity, then
 * flushes; afterwards it reads the response head and then attaches the response entity. Two empty
 * protected hooks let subclasses see each request head after it is written and each response head
 * after it is parsed.
 */
package com.tencent.bugly.symtabtool.proguard;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import org.apache.http.HttpClientConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.config.MessageConstraints;
import org.apache.http.entity.ContentLengthStrategy;
import org.apache.http.impl.BHttpConnectionBase;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;
import org.apache.http.impl.io.DefaultHttpResponseParserFactory;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.HttpMessageParserFactory;
import org.apache.http.io.HttpMessageWriter;
import org.apache.http.io.HttpMessageWriterFactory;

public class BufferedHttpConnection extends BHttpConnectionBase implements HttpClientConnection
{
    private final HttpMessageWriter<HttpRequest> requestWriter;
    private final HttpMessageParser<HttpResponse> responseParser;

    public BufferedHttpConnection(int bufferSize, int fragmentSizeHint, CharsetDecoder charsetDecoder, CharsetEncoder charsetEncoder, MessageConstraints messageLimits, ContentLengthStrategy inLengthStrategy, ContentLengthStrategy outLengthStrategy, HttpMessageWriterFactory<HttpRequest> writerFactory, HttpMessageParserFactory<HttpResponse> parserFactory)
    {
        super(bufferSize, fragmentSizeHint, charsetDecoder, charsetEncoder, messageLimits, inLengthStrategy, outLengthStrategy);
        // A null writer or parser factory falls back to HttpCore's default instance, so both final
        // fields are set after construction.
        if (writerFactory == null)
            writerFactory = DefaultHttpRequestWriterFactory.INSTANCE;
        // The writer and parser wrap the base class's session buffers, so their bytes go through
        // the same buffering configured by super.
        this.requestWriter = writerFactory.create(getSessionOutputBuffer());
        if (parserFactory == null)
            parserFactory = DefaultHttpResponseParserFactory.INSTANCE;
        this.responseParser = parserFactory.create(getSessionInputBuffer(), messageLimits);
    }

    @Override
    public void bind(Socket socket) throws IOException
    {
        super.bind(socket);
    }

    @Override
    public final boolean isResponseAvailable(int i) throws IOException
    {
        ensureOpen();
        try
        {
            // The argument is used as a read timeout in milliseconds; a timeout means no response
            // yet and returns false, while other I/O errors still propagate.
            return awaitInput(i);
        }
        catch(SocketTimeoutException socketTimeoutException)
        {
            return false;
        }
    }

    @Override
    public final void sendRequestHeader(HttpRequest request) throws HttpException, IOException
    {
        HttpUploader.checkNotNull(request, "HTTP request");
        ensureOpen();
        requestWriter.write(request);
        // The hook runs after serialization, and the request counter is incremented only if
        // writing did not throw.
        onRequestHeaderWritten(request);
        incrementRequestCount();
    }

    protected void onRequestHeaderWritten(HttpRequest request)
    {
    }

    @Override
    public final void sendRequestEntity(HttpEntityEnclosingRequest request) throws HttpException, IOException
    {
        HttpUploader.checkNotNull(request, "HTTP request");
        ensureOpen();
        HttpEntity entity = request.getEntity();
        // A request without an entity writes nothing.
        if (entity == null)
            return;
        OutputStream outputStream = prepareOutput(request);
        entity.writeTo(outputStream);
        // The stream comes from prepareOutput, framed by the outgoing length strategy; closing it
        // ends that body, e.g. writing the last chunk for chunked encoding.
        outputStream.close();
    }

    @Override
    public final HttpResponse receiveResponseHeader() throws HttpException, IOException
    {
        ensureOpen();
        HttpResponse response = responseParser.parse();
        onResponseHeaderReceived(response);
        // Only final responses with status 200 or above are counted; a 1xx interim head is
        // returned uncounted, and the caller must read another head after it.
        if(response.getStatusLine().getStatusCode() >= 200)
        {
            incrementResponseCount();
        }
        return response;
    }

    protected void onResponseHeaderReceived(HttpResponse response)
    {
    }

    @Override
    public final void receiveResponseEntity(HttpResponse response) throws HttpException, IOException
    {
        HttpUploader.checkNotNull(response, "HTTP response");
        ensureOpen();
        // The entity's content stream reads the body lazily from the session buffer, framed by the
        // incoming length strategy; nothing is read here.
        response.setEntity(prepareInput(response));
    }

    @Override
    public final void flush() throws IOException
    {
        ensureOpen();
        doFlush();
    }

}
