// Stand-in for the head office's SOAP web service and its SQL Server database, which can't be had
// here: an HTTP server on this machine that answers the service's SOAP 1.1 calls at the path of
// Connectivity.URL and runs each qry on SQLite (schema and seed data: stubs/webservice/schema.sql).
// Run it on its own with: mvn -q test-compile exec:java -Dexec.classpathScope=test
//   -Dexec.mainClass=webservice.WebService -Dexec.args=PORT
package webservice;

import com.example.cbo_fund_status_app.Connectivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.sqlite.Function;
import org.w3c.dom.Element;

public class WebService {
    public static final String PATH = URI.create(Connectivity.URL).getPath();
    private static final Pattern TOP = Pattern.compile("^\\s*select\\s+top\\s+(\\d+)\\s+(.*)$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern DATE = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2}).*");

    public final Connection db;
    private final HttpServer server;

    /** Starts on the port (0: a free one) with a fresh database made from schema.sql. */
    public WebService(int port) throws Exception {
        db = DriverManager.getConnection("jdbc:sqlite::memory:");
        String schema = new String(Files.readAllBytes(Paths.get("stubs/webservice/schema.sql")), StandardCharsets.UTF_8);
        try (Statement st = db.createStatement()) {
            for (String sql : schema.split(";\\s*\\n")) {
                if (!sql.trim().isEmpty()) {
                    st.executeUpdate(sql);
                }
            }
        }
        // SQL Server's SYSDATETIME gives a datetime2 with fractional seconds, while this gives
        // text in whole seconds, in this machine's time zone.
        Function.create(db, "SYSDATETIME", new Function() {
            protected void xFunc() throws SQLException {
                result(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        });
        Function.create(db, "varchar", new Function() {
            protected void xFunc() throws SQLException {
                result("varchar");
            }
        });
        // convert(type, value, 103) gives dd/mm/yyyy from a yyyy-mm-dd value; other styles keep the value
        Function.create(db, "convert", new Function() {
            protected void xFunc() throws SQLException {
                String value = value_text(1);
                Matcher date = DATE.matcher(value == null ? "" : value);
                // SQL Server's convert knows many types and styles; here the type argument is
                // ignored and only style 103 on a value starting yyyy-mm-dd is reformatted.
                result(value_int(2) == 103 && date.matches() ? date.group(3) + "/" + date.group(2) + "/" + date.group(1) : value);
            }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String xml;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = HttpTransportSE.firstChild(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
            Element call = HttpTransportSE.firstChild(body);
            Element qry = HttpTransportSE.firstChild(call);
            String method = call.getLocalName();
            String result = answer(method, qry == null ? "" : qry.getTextContent());
            xml = "<" + method + "Response xmlns=\"" + SoapSerializationEnvelope.escape(call.getNamespaceURI()) + "\"><"
                    + method + "Result>" + SoapSerializationEnvelope.escape(result) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + SoapSerializationEnvelope.escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs qry as the method asks; the _orcl methods use the same database. */
    synchronized String answer(String method, String qry) {
        Matcher top = TOP.matcher(qry);
        // Only a TOP n right after the query's leading select becomes a SQLite limit; SQL Server
        // also takes TOP in subqueries and TOP (n) in parentheses, and those reach SQLite
        // unchanged.
        String sql = top.matches() ? "select " + top.group(2) + " limit " + top.group(1) : qry;
        try (Statement st = db.createStatement()) {
            if (method.startsWith("save_record")) {
                return String.valueOf(st.executeUpdate(sql));
            }
            boolean one_value = method.startsWith("get_one_record"), one_row = method.startsWith("get_one_row");
            if (!one_value && !one_row && !method.startsWith("get_all_records")) {
                throw new IllegalArgumentException("no method " + method);
            }
            StringBuilder res = new StringBuilder();
            try (ResultSet rs = st.executeQuery(sql)) {
                int columns = one_value ? 1 : rs.getMetaData().getColumnCount();
                for (int row = 0; rs.next(); row++) {
                    if (row > 0) {
                        if (one_value || one_row) {
                            break;
                        }
                        res.append(":::");
                    }
                    for (int c = 1; c <= columns; c++) {
                        String value = rs.getString(c);
                        res.append(c > 1 ? "__" : "").append(value == null ? "" : value);
                    }
                }
            }
            return res.toString();
        } catch (SQLException e) {
            return method.startsWith("save_record") ? "0" : e.getMessage();
        }
    }

    public static void main(String[] args) throws Exception {
        WebService service = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web service stand-in at " + service.url());
    }
}
