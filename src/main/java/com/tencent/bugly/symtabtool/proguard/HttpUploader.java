package com.tencent.bugly.symtabtool.proguard;

import com.tencent.bugly.symtabtool.android.SymtabArgs;
import com.tencent.bugly.symtabtool.android.SymtabToolAndroid;
import com.tencent.bugly.symtabtool.common.file.FileHelper;
import com.tencent.bugly.symtabtool.common.upload.UploadResponse;
import com.tencent.bugly.symtabtool.common.utils.Logger2;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;
import org.apache.http.util.EntityUtils;

/**
 * Writes the symbol file of the SO files given, and uploads files as a multipart form.
 */
public final class HttpUploader
{
  private HttpUploader()
  {
  }

  public static <T> T checkNotNull(T object, String name)
  {
    if (object == null)
    {
      throw new IllegalArgumentException(name + " may not be null");
    }
    return object;
  }

  /**
   * Extracts the symbol table of each SO file into a text file and zips them into the output: the
   * zip path given, a zip named after the first SO file in the output directory given, or one
   * beside the input. Returns the zip's path, or null when no symbol was extracted.
   */
  public static String generateSymtabFile(SymtabArgs args)
  {
    Vector<File> soFiles = args.getFiles();
    Vector<File> symbolFiles = new Vector<File>();
    for (File soFile : soFiles)
    {
      String path = soFile.getAbsolutePath();
      Logger2.info("Extracting symbols from: %s", path);
      SymbolTable table = SymbolTableParser.parse(new SymtabInput(path));
      if (table == null)
      {
        Logger2.error("Failed to extract symbols from: %s", path);
        continue;
      }
      File symbolFile = FileHelper.createTempFile(args.getBaseName(path) + "-", ".symbol");
      if (symbolFile != null && writeSymbolFile(symbolFile, soFile, table, args.getOffset()))
      {
        symbolFiles.add(symbolFile);
      }
    }
    if (symbolFiles.isEmpty())
    {
      return null;
    }
    String zipName = FileHelper.changeFileSuffix(soFiles.firstElement().getName(), "zip");
    String output = args.getOutputPath() == null ? args.getInputDir() + zipName : args.appendToOutputPath(zipName);
    if (!FileHelper.zipFiles(symbolFiles, output))
    {
      Logger2.error("Failed to write the symbol file: %s", output);
      return null;
    }
    Logger2.info("Symbol file: %s", output);
    return output;
  }

  /**
   * A header naming the SO file, its architecture and UUID, then one tab-separated row per
   * symbol: address, end address (both in hex, moved by the offset), function, inlined function,
   * file, line and column.
   */
  private static boolean writeSymbolFile(File symbolFile, File soFile, SymbolTable table, long offset)
  {
    BufferedWriter writer = FileHelper.openFileWriter(symbolFile);
    if (writer == null)
    {
      return false;
    }
    try
    {
      writer.write("SO: " + soFile.getName() + "\n");
      writer.write("Arch: " + SymtabToolAndroid.getSoFileArch(soFile.getAbsolutePath()) + "\n");
      writer.write("UUID: " + SymtabToolAndroid.getSoFileUuid(soFile.getAbsolutePath()) + "\n");
      for (OutputSymbol symbol : table.getSymbols())
      {
        writer.write(String.format("%x\t%x\t%s\t%s\t%s\t%d\t%d\n", symbol.getAddress() + offset, symbol.getEndAddress() + offset,
            text(symbol.getFunctionName()), text(symbol.getInlineName()), text(symbol.getFile()), symbol.getLine(), symbol.getColumn()));
      }
      return true;
    }
    catch (IOException e)
    {
      Logger2.printThrowable(e);
      return false;
    }
    finally
    {
      FileHelper.closeFile(writer);
    }
  }

  private static String text(String value)
  {
    return value == null ? "" : value;
  }

  /**
   * POSTs args and the file as multipart/form-data; isZip 1 sends the file as a zip, else as
   * text. With readContent the reply's body is kept in the response. Null when the request fails.
   */
  public static UploadResponse upload(String url, boolean readContent, File file, int isZip, Map<String, String> args)
  {
    checkNotNull(file, "file");
    try
    {
      URI uri = new URI(url);
      boolean https = "https".equalsIgnoreCase(uri.getScheme());
      int port = uri.getPort() > 0 ? uri.getPort() : (https ? 443 : 80);
      Socket socket = https ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port);
      if (https)
      {
        SSLParameters sslParams = ((SSLSocket) socket).getSSLParameters();
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
        ((SSLSocket) socket).setSSLParameters(sslParams);
      }
      socket.setSoTimeout(60000);
      BufferedHttpConnection connection = new BufferedHttpConnection(8192, 8192, null, null, null, null, null, null, null);
      try
      {
        connection.bind(socket);
        String boundary = "----SymtabBoundary" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> arg : args.entrySet())
        {
          body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + arg.getKey() + "\"\r\n\r\n"
              + arg.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
            + "\"\r\nContent-Type: " + (isZip == 1 ? "application/zip" : "text/plain") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("POST",
            uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        request.setEntity(new ByteArrayEntity(body.toByteArray(),
            ContentType.MULTIPART_FORM_DATA.withParameters(new BasicNameValuePair("boundary", boundary))));
        HttpProcessor processor = HttpProcessorBuilder.create().add(new RequestContent()).add(new RequestTargetHost())
            .add(new RequestConnControl()).add(new RequestUserAgent("SymtabTool/" + SymtabToolAndroid.SYMTAB_TOOL_VERSION)).build();
        HttpRequestExecutor executor = new HttpRequestExecutor();
        HttpCoreContext context = HttpCoreContext.create();
        context.setTargetHost(new HttpHost(uri.getHost(), port, uri.getScheme()));
        executor.preProcess(request, processor, context);
        HttpResponse response = executor.execute(request, connection, context);
        executor.postProcess(response, processor, context);
        Logger2.debug("Upload response: %s", response.getStatusLine());
        UploadResponse uploadResponse = new UploadResponse();
        if (readContent && response.getEntity() != null)
        {
          uploadResponse.content = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
          Logger2.debug("Upload response content: %s", uploadResponse.content);
        }
        return uploadResponse;
      }
      finally
      {
        connection.close();
      }
    }
    catch (IOException | HttpException | URISyntaxException e)
    {
      Logger2.error("Failed to upload %s: %s", file.getName(), e.toString());
      return null;
    }
  }
}
