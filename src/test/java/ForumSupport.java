/*
 * Rebuilds the forum's database and web directory once per JVM, starts the server on them, and
 * gives tests a cookie-keeping HTTP client plus direct reads of the database and the mail spool.
 * start() loads the schema, copies the webapp, and sets the configuration system properties before
 * the server is started. Each query helper opens its own connection for one statement. Every
 * Browser request goes through send, which stores the response's cookies and replays them on later
 * requests to the same URI.
 */
import com.caucho.server.http.ResinServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts the forum once per test JVM, as the start command does, on a fresh database, and
 * gives the tests a browser-like HTTP client and a look at the database and the mail spool.
 */
public class ForumSupport {
  /**
   * These defaults can be overridden with -D system properties.
   */
  static final int PORT = Integer.getInteger("http.port", 8089);
  static final String DB = System.getProperty("test.db", "forum_test");
  static final String SERVER = System.getProperty("test.jdbc", "jdbc:mariadb://127.0.0.1:3306/");
  static final File BUILD = new File(System.getProperty("build.dir", "target"));
  /**
   * Read and written only inside the synchronized start().
   */
  private static boolean started;

  public static synchronized void start() throws Exception {
    // Later calls return at once, so every test class can call start() from @BeforeClass.
    if (started)
      return;
    // Connects to the server with no database selected, so the test database can be dropped and
    // created.
    try (Connection c = DriverManager.getConnection(SERVER, "root", "");
         Statement st = c.createStatement()) {
      // Dropping first gives each run an empty schema, whatever earlier runs left.
      st.execute("DROP DATABASE IF EXISTS " + DB);
      st.execute("CREATE DATABASE " + DB);
      st.execute("USE " + DB);
      // The path is relative to the working directory, so tests must run from the project root.
      String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/forum.sql")), "UTF-8");
      // Removes whole-line "--" comments and then splits on ";". The script must therefore have no
      // semicolons inside statements or strings. Blank pieces, such as the one after the last
      // semicolon, are skipped.
      for (String s : sql.replaceAll("(?m)^--.*$", "").split(";"))
        if (s.trim().length() > 0)
          st.execute(s);
    }
    Path app = appDir().toPath();
    try (Stream<Path> files = Files.walk(Paths.get("src/main/webapp"))) {
      // Files.walk returns each directory before its contents, so the target folder exists before
      // a file is copied into it. The root relativizes to an empty path, which resolves to app
      // itself.
      for (Path p : (Iterable<Path>) files::iterator) {
        Path to = app.resolve(Paths.get("src/main/webapp").relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(to);
        else
          Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // The spool must exist, because mails() lists it.
    spoolDir().mkdirs();
    System.setProperty("app.path", appDir().getAbsolutePath() + "/");
    System.setProperty("site.url", url("/"));
    System.setProperty("mail.support", "support@localhost");
    System.setProperty("forum.notify", "notify1@localhost;notify2@localhost");
    System.setProperty("mail.spool", spoolDir().getAbsolutePath());
    System.setProperty("jdbc.url", SERVER + DB);
    System.setProperty("jdbc.user", "root");
    System.setProperty("jdbc.password", "");
    // Runs after every property above has been set.
    ResinServer.start(appDir(), PORT);
    // Set only on success. If start throws, the next call rebuilds everything again.
    started = true;
  }

  public static String url(String path) {
    return "http://localhost:" + PORT + path;
  }

  public static File appDir() {
    return new File(BUILD, "test-app");
  }

  public static File spoolDir() {
    return new File(BUILD, "test-mail");
  }

  /** The messages in the mail spool, oldest first. */
  public static List<String> mails() throws IOException {
    // Assumes start() has created the spool; otherwise listFiles returns null.
    File[] files = spoolDir().listFiles();
    // Files with the same modification time are ordered by name, so the order stays stable.
    Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
        ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
    List<String> list = new ArrayList<String>();
    for (File f : files)
      list.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
    return list;
  }

  /**
   * Binds params 1-based in the order given. Returns the first column of the first row, or null
   * when there are no rows.
   */
  public static String queryString(String sql, Object... params) throws Exception {
    try (Connection c = DriverManager.getConnection(SERVER + DB, "root", "");
         PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  public static int queryInt(String sql, Object... params) throws Exception {
    String value = queryString(sql, params);
    // Returns -1 when there is no row or the value is SQL NULL. A non-numeric value throws
    // NumberFormatException.
    return value == null ? -1 : Integer.parseInt(value);
  }

  /**
   * Each call uses a new connection in JDBC's default auto-commit mode, so the change is committed
   * before the method returns.
   */
  public static void update(String sql, Object... params) throws Exception {
    try (Connection c = DriverManager.getConnection(SERVER + DB, "root", "");
         PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
  }

  public static class Response {
    public int status;
    public byte[] bytes;
    public String body;
    /**
     * Set by send so header() can read the response headers.
     */
    HttpURLConnection conn;

    public String header(String name) {
      return conn.getHeaderField(name);
    }
  }

  /** Keeps its cookies; follows no redirect by itself. */
  public static class Browser {
    private final CookieManager cookies = new CookieManager();

    public Response get(String path) throws IOException {
      return send(path, null, null);
    }

    /**
     * pairs alternate name and value, and URLEncoder turns spaces into '+'. For example ("a","x
     * y","b","&") becomes "a=x+y&b=%26".
     */
    public Response post(String path, String... pairs) throws IOException {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < pairs.length; i += 2)
        sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8"))
          .append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
      return send(path, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8"));
    }

    /**
     * Plain fields are written first, unencoded, and the single file part comes last.
     */
    public Response upload(String path, String fileField, String fileName, byte[] content,
                           String... pairs) throws IOException {
      // The nanoTime suffix makes the boundary differ from request to request.
      String boundary = "----forumtest" + System.nanoTime();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < pairs.length; i += 2)
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i]
                   + "\"\r\n\r\n" + pairs[i + 1] + "\r\n").getBytes("UTF-8"));
      out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                 + "\"; filename=\"" + fileName
                 + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
      out.write(content);
      out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
      return send(path, "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    public Response follow(Response r) throws IOException {
      String location = r.header("Location");
      return get(location.startsWith("http") ? location.substring(url("").length()) : location);
    }

    /** Logs in through the login form and follows the redirects that come back. */
    public Response login(String name, String password) throws IOException {
      // j_uri names the page to land on after login.
      Response r = post("/j_security_check", "j_username", name, "j_password", password,
                        "j_uri", "/forum.jsp");
      // Follows redirects for as long as the status stays 302, with no upper limit.
      while (r.status == 302)
        r = follow(r);
      return r;
    }

    private Response send(String path, String type, byte[] body) throws IOException {
      URL u = new URL(url(path));
      HttpURLConnection conn = (HttpURLConnection) u.openConnection();
      // Redirects are turned off so tests can assert on the 302 status and its Location header.
      conn.setInstanceFollowRedirects(false);
      try {
        // The CookieManager returns ready-made request headers, such as "Cookie", for this URI.
        for (java.util.Map.Entry<String, List<String>> e
               : cookies.get(u.toURI(), new java.util.HashMap<String, List<String>>()).entrySet())
          for (String v : e.getValue())
            conn.addRequestProperty(e.getKey(), v);
        // A null body sends a GET.
        if (body != null) {
          conn.setRequestMethod("POST");
          conn.setDoOutput(true);
          conn.setRequestProperty("Content-Type", type);
          try (OutputStream os = conn.getOutputStream()) {
            os.write(body);
          }
        }
        Response r = new Response();
        r.conn = conn;
        // getResponseCode sends the request and reads the status line.
        r.status = conn.getResponseCode();
        // Cookies are stored before the body is read, so a Set-Cookie on an error response is kept
        // too.
        cookies.put(u.toURI(), conn.getHeaderFields());
        // For 4xx and 5xx responses getInputStream throws, so the error stream is read instead. It
        // can be null, which gives an empty body.
        InputStream in = r.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        r.bytes = in == null ? new byte[0] : in.readAllBytes();
        r.body = new String(r.bytes, "UTF-8");
        return r;
      } catch (java.net.URISyntaxException e) {
        throw new IOException(e);
      }
    }
  }
}
