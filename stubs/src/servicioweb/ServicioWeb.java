// Stand-in for the school's web service (not the real one), which can't be had here: a small HTTP
// server on this machine that answers each call of IGetDataService with JSON made from the app's
// own Model classes. Teachers, groups, students, notices and the database name come from
// stubs/datos/servicioweb/datos.json; passes, reports and tokens posted by the app are kept in
// memory and read back by the GETs. Students' photos are the image files in
// stubs/datos/servicioweb/fotos/, served under /SIA/Content/images/.
// Standalone: java servicioweb.ServicioWeb [port] serves http://127.0.0.1:port/WEBSERVICE/ (8085).
package servicioweb;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.Avisos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;
import mx.edu.zennotix.asistencia_sia.Views.Model.Incidencias;
import mx.edu.zennotix.asistencia_sia.Views.Model.Parametros;
import mx.edu.zennotix.asistencia_sia.Views.Model.Profesor;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;

public class ServicioWeb {

    /** The shape of datos.json. */
    static class Datos {
        Parametros parametros;
        List<Docente> docentes;
        List<Alumnos> alumnos;
    }

    static class Docente {
        usuario usuario;
        String contrasena;
        List<Grupo> grupos;
        List<Avisos> avisos;
    }

    private final Gson gson = new Gson();
    private final Datos datos;
    private final HttpServer servidor;
    private final Map<String, Asistencia> pases = new LinkedHashMap<>();
    private final List<Incidencias> incidencias = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int siguienteId = 1;

    public ServicioWeb(int puerto) throws IOException {
        try (Reader lector = new InputStreamReader(
                ServicioWeb.class.getResourceAsStream("datos.json"), StandardCharsets.UTF_8)) {
            datos = gson.fromJson(lector, Datos.class);
        }
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/WEBSERVICE/", this::atender);
        servidor.createContext("/SIA/Content/images/", this::foto);
        servidor.start();
    }

    public static void main(String[] args) throws IOException {
        ServicioWeb servicio = new ServicioWeb(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Servicio web en " + servicio.url() + "; fotos en " + servicio.fotos());
    }

    /** Base URL for the app's api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/WEBSERVICE/";
    }

    /** Prefix of the students' photos, for the app's fotos.url setting. */
    public String fotos() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/SIA/Content/images/";
    }

    public void detener() {
        servidor.stop(0);
    }

    public synchronized List<Asistencia> pases() {
        return new ArrayList<>(pases.values());
    }

    public synchronized List<Incidencias> incidencias() {
        return new ArrayList<>(incidencias);
    }

    public synchronized Map<String, String> tokens() {
        return new HashMap<>(tokens);
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath().substring("/WEBSERVICE/".length());
        Map<String, String> q = parametros(intercambio.getRequestURI().getRawQuery());
        boolean post = intercambio.getRequestMethod().equals("POST");
        Object respuesta;
        int estado = 200;
        if (!post && ruta.equals("api/Usuario")) {
            Docente d = docente(q.get("usuario"));
            boolean valido = d != null && (!q.containsKey("contrasena") || d.contrasena.equals(q.get("contrasena")));
            respuesta = valido ? d.usuario : null;
        } else if (!post && ruta.equals("api/Profesor")) {
            respuesta = profesor(docente(q.get("usuario")));
        } else if (!post && ruta.equals("api/Parametros")) {
            respuesta = datos.parametros;
        } else if (!post && ruta.equals("api/Alumnos")) {
            respuesta = alumnos(q.get("grupoID"), q.get("plantelID"));
        } else if (!post && ruta.equals("api/Asistencia") && q.containsKey("id")) {
            respuesta = pases.get(q.get("id"));
        } else if (!post && ruta.equals("api/Asistencia")) {
            respuesta = pasesDeHoy(q.get("docenteID"));
        } else if (post && ruta.equals("api/Asistencia")) {
            Asistencia pase = gson.fromJson(cuerpo(intercambio), Asistencia.class);
            if (pase.Id == null) {
                pase.Id = String.valueOf(siguienteId++);
            }
            pases.put(pase.Id, pase);
            respuesta = ok();
        } else if (post && ruta.equals("api/Incidencias")) {
            Incidencias incidencia = gson.fromJson(cuerpo(intercambio), Incidencias.class);
            incidencia.Id = String.valueOf(siguienteId++);
            incidencias.add(incidencia);
            respuesta = ok();
        } else if (post && ruta.equals("GuardaTokenDocente")) {
            tokens.put(q.get("usuarioID"), q.get("token"));
            respuesta = ok();
        } else if (!post && ruta.equals("AvisosDocente")) {
            Docente d = docente(q.get("usuarioID"));
            respuesta = d == null ? new ArrayList<Avisos>() : d.avisos;
        } else {
            respuesta = ok();
            estado = 404;
        }
        byte[] json = gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(estado, json.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(json);
        }
    }

    /** The photo file of the name after the prefix, or 404 when there is none. */
    private void foto(HttpExchange intercambio) throws IOException {
        String nombre = intercambio.getRequestURI().getPath().substring("/SIA/Content/images/".length());
        byte[] imagen = null;
        try (InputStream archivo = ServicioWeb.class.getResourceAsStream("fotos/" + nombre)) {
            if (archivo != null) {
                imagen = archivo.readAllBytes();
            }
        }
        if (imagen == null) {
            intercambio.sendResponseHeaders(404, -1);
        } else {
            intercambio.getResponseHeaders().set("Content-Type", "image/jpeg");
            intercambio.sendResponseHeaders(200, imagen.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(imagen);
            }
        }
        intercambio.close();
    }

    private Docente docente(String id) {
        for (Docente d : datos.docentes) {
            if (d.usuario.Id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The teacher's groups, each with the number of its students and of its passes as text. */
    private Profesor profesor(Docente d) {
        if (d == null) {
            return null;
        }
        Profesor profesor = new Profesor();
        profesor.Id = d.usuario.Id;
        profesor.grupo = new ArrayList<>();
        for (Grupo g : d.grupos) {
            Grupo grupo = gson.fromJson(gson.toJson(g), Grupo.class);
            grupo.alumnos = String.valueOf(alumnos(g.grupo_id, d.usuario.plantel_id).size());
            int total = 0;
            for (Asistencia pase : pases.values()) {
                if (g.grupo_id.equals(pase.grupo_clave) && g.materia_id.equals(pase.materia_id)) {
                    total++;
                }
            }
            grupo.asistencias = String.valueOf(total);
            profesor.grupo.add(grupo);
        }
        return profesor;
    }

    private List<Alumnos> alumnos(String grupoId, String plantelId) {
        List<Alumnos> lista = new ArrayList<>();
        for (Alumnos a : datos.alumnos) {
            if (a.grupo_clave.equals(grupoId) && a.plantel_id.equals(plantelId)) {
                lista.add(a);
            }
        }
        return lista;
    }

    private List<Asistencia> pasesDeHoy(String docenteId) {
        SimpleDateFormat dia = new SimpleDateFormat("yyyyMMdd");
        String hoy = dia.format(new Date());
        List<Asistencia> lista = new ArrayList<>();
        for (Asistencia pase : pases.values()) {
            if (pase.profesor_id != null && pase.profesor_id.equals(docenteId)
                    && pase.fecha != null && dia.format(pase.fecha).equals(hoy)) {
                lista.add(pase);
            }
        }
        return lista;
    }

    private static Map<String, String> ok() {
        Map<String, String> ok = new HashMap<>();
        ok.put("mensaje", "Ok");
        return ok;
    }

    private static String cuerpo(HttpExchange intercambio) throws IOException {
        return new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> mapa = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                String clave = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                mapa.put(URLDecoder.decode(clave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
            }
        }
        return mapa;
    }
}
