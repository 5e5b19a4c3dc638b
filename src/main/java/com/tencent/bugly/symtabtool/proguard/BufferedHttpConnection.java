package com.tencent.bugly.symtabtool.proguard;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Client connection that writes requests and parses responses through the base class buffers. The
 * writer and parser are built once, in the constructor.
 */
public class BufferedHttpConnection extends AbstractHttpConnection implements ClientConnection
{
    private final MessageWriter<RequestMessage> requestWriter;
    private final MessageParser<ResponseMessage> responseParser;

    public BufferedHttpConnection(int i, int i2, CharsetDecoder charsetDecoder, CharsetEncoder charsetEncoder, MessageLimits messageLimits, LengthStrategy inLengthStrategy, LengthStrategy outLengthStrategy, MessageWriterFactory<RequestMessage> writerFactory, MessageParserFactory<ResponseMessage> parserFactory)
    {
        super(i, i2, charsetDecoder, charsetEncoder, messageLimits, inLengthStrategy, outLengthStrategy);
        // A null factory falls back to the standard request writer or response parser.
        if (writerFactory == null)
            writerFactory = StandardRequestWriterFactory.INSTANCE;
        this.requestWriter = writerFactory.create(getOutputBuffer());
        if (parserFactory == null)
            parserFactory = StandardResponseParserFactory.INSTANCE;
        this.responseParser = parserFactory.create(getInputBuffer(), messageLimits);
    }

    @Override
    public void bind(Socket socket) throws IOException
    {
        super.bind(socket);
    }

    /**
     * A socket timeout while waiting is reported as no data, not as an exception.
     */
    @Override
    public final boolean isDataAvailable(int i) throws IOException
    {
        ensureOpen();
        try
        {
            return awaitInput(i);
        }
        catch(SocketTimeoutException socketTimeoutException)
        {
            return false;
        }
    }

    /**
     * The hook runs after the header is written and before the request is counted.
     */
    @Override
    public final void writeRequestHeader(RequestMessage request) throws MessageException, IOException
    {
        HttpUploader.checkNotNull(request, "HTTP request");
        ensureOpen();
        requestWriter.write(request);
        onRequestHeaderWritten(request);
        countRequest();
    }

    protected void onRequestHeaderWritten(RequestMessage request)
    {
    }

    @Override
    public final void writeRequestEntity(EntityRequest request) throws MessageException, IOException
    {
        HttpUploader.checkNotNull(request, "HTTP request");
        ensureOpen();
        MessageEntity entity = request.getEntity();
        // With no entity, nothing is written and no output stream is opened.
        if (entity == null)
            return;
        OutputStream outputStream = openOutput(request);
        entity.writeTo(outputStream);
        outputStream.close();
    }

    @Override
    public final ResponseMessage receiveResponseHeader() throws MessageException, IOException
    {
        ensureOpen();
        ResponseMessage response = responseParser.parse();
        onResponseHeaderReceived(response);
        // Interim 1xx responses are not counted, but the hook still sees them.
        if(response.getStatus().getCode() >= 200)
        {
            countResponse();
        }
        return response;
    }

    protected void onResponseHeaderReceived(ResponseMessage response)
    {
    }

    @Override
    public final void receiveResponseEntity(ResponseMessage response) throws MessageException, IOException
    {
        HttpUploader.checkNotNull(response, "HTTP response");
        ensureOpen();
        response.setEntity(readEntity(response));
    }

    @Override
    public final void flush() throws IOException
    {
        ensureOpen();
        flushOutput();
    }

}
