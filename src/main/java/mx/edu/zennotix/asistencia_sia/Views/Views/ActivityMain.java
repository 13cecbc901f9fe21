/*
 * Main screen after login. It sets up the toolbar, the navigation drawer and the group list
 * fragment. When a network is reported, it also fills the drawer header with the user's data,
 * uploads the messaging token and syncs the local SQLite copy. The sync starts in
 * verificarBaseDatos, which asks the server for a database name; only when that name matches the
 * one kept in shared preferences does it fetch the user and the professor's groups. Each of those
 * handlers stores rows and then calls getAlumnos, which requests the students of every stored
 * group for registrarAlumnos to save. Every request is an asynchronous Retrofit call, so callbacks
 * alone fix the order, and all database work opens the file named by the baseDatos field.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.ConexionSQLite.ConexionSQLiteHelper;
import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;
import mx.edu.zennotix.asistencia_sia.Views.Model.Parametros;
import mx.edu.zennotix.asistencia_sia.Views.Model.Profesor;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_avisos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_grupos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_pases_realizados;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_reporte_incidencia;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.response.BaseResponse;
import mx.edu.zennotix.asistencia_sia.Views.utils.Network;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own drawer item listener, so every menu tap ends up in
 * onNavigationItemSelected.
 */
public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /*INICIALIZO LAS VARIABLES*/

    private DrawerLayout drawerLayout;
    /**
     * Set to this activity in init and verificarConexion; the Retrofit callbacks use it for
     * toasts, preferences and database helpers.
     */
    private Context context;
    /**
     * User id read from the "usuario" preference in init; it is the key for every server request
     * and every local query below, and it is empty when the preference is missing.
     */
    private String usuarioVa = "";
    /**
     * Database file name; it stays empty until the verificarBaseDatos callback assigns it, and
     * every ConexionSQLiteHelper here opens the file with this name.
     */
    private String baseDatos = "";
    /**
     * Header text views, looked up in both branches of init; only getUsuario writes to them.
     */
    private TextView TxtNombreUsu;
    private TextView TxtCorreoUsu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activy_main);

        // init looks up views from the layout set just above, so it must run after setContentView.
        init();
    }
    private void init() {
        context = this;
        // The network check picks between full setup with server calls and an offline setup that
        // only builds the drawer and the fragment; verificarConexion shows its own toast when it
        // returns false.
        if (verificarConexion()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawerLayout = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.nav_view);

            navigationView.setNavigationItemSelectedListener(this);

            // The first drawer header holds the name and email text views.
            View hview = navigationView.getHeaderView(0);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this,drawerLayout,
                    toolbar,
                    R.string.open,
                    R.string.close);

            drawerLayout.addDrawerListener(toggle);

            usuarioVa = leerValor(this,"usuario");
            TxtNombreUsu = hview.findViewById(R.id.TxtNombreUsu);
            TxtCorreoUsu = hview.findViewById(R.id.TxtCorreoUsu);

            // Asynchronous; the header texts change only when the response arrives.
            getUsuario(usuarioVa);

            // Runs after the listener is added so the toolbar icon matches the drawer's current
            // open or closed state.
            toggle.syncState();

            // The token is sent only when the ping check in isOnline also succeeds, in addition to
            // verificarConexion. The ping runs on its own thread so the screen does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isOnline()){
                        actualizaTokenDocente();
                    }
                }
            }).start();
            // Only exceptions thrown while building and queueing the request land here; errors
            // inside its callback do not.
            try{
            verificarBaseDatos();

            }catch (Exception e1){
                Util.showToast(context,"OCURRIÓ UN ERROR");
            }
            // Shown right away, without waiting for any of the requests started above.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new fragment_grupos()).commit();
        } else {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawerLayout = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.nav_view);

            navigationView.setNavigationItemSelectedListener(this);

            View hview = navigationView.getHeaderView(0);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this,drawerLayout,
                    toolbar,
                    R.string.open,
                    R.string.close);

            drawerLayout.addDrawerListener(toggle);

            usuarioVa = leerValor(this,"usuario");

            toggle.syncState();

            TxtNombreUsu = hview.findViewById(R.id.TxtNombreUsu);
            TxtCorreoUsu = hview.findViewById(R.id.TxtCorreoUsu);

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new fragment_grupos()).commit();

        }
    }
    /**
     * Reports whether Network says a connection is available, and shows the no-network toast when
     * it is not.
     */
    public boolean verificarConexion() {
        boolean hayConexion=false;
        context = this;

            if (Network.isNetworkAvailable(context)) {
                hayConexion=true;
            } else {
                Util.showToast(context,
                        context.getResources().getString(R.string.no_network));
            }
            return hayConexion;
        }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // Each drawer entry replaces the single fragment container with a new instance, so no
        // entry keeps state from a previous visit.
        switch(menuItem.getItemId())
        {
            case R.id.nav_grupos:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new fragment_grupos()).commit();
                break;
            case R.id.avisos:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new fragment_avisos()).commit();
                break;
            case R.id.nav_pases:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new fragment_pases_realizados()).commit();
                break;
            case R.id.nav_reportes:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new fragment_reporte_incidencia()).commit();
                break;
            // Logout: removes every fragment, clears the login flag, opens Login and finishes this
            // activity.
            case R.id.nav_salir:
                List<Fragment> lista = getSupportFragmentManager().getFragments();
                for (Fragment f : lista) {
                    // Each fragment is removed in its own transaction.
                    getSupportFragmentManager().beginTransaction().remove(f).commit();
                }
                /*codigo para cerrar sesion*/
                SharedPreferences settings = context.getSharedPreferences("mispreferencias",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("logged", false);
                editor.apply();

                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
                // Finishing here means pressing back from Login does not return to this screen.
                finish();
                break;

        }
        // Runs for every item, including logout after finish has been requested.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The body is empty and super is not called, so back neither closes the activity nor pops
     * fragments.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Reads a string from the shared "mispreferencias" file; a missing key yields an empty string,
     * which callers such as verificarBaseDatos test with isEmpty.
     */
    public static String leerValor(Context context, String keyPref){
        SharedPreferences pref = context.getSharedPreferences
                ("mispreferencias", Context.MODE_PRIVATE);
        String cadena = pref.getString(keyPref,"");
        return cadena;
    }
    /**
     * Fetches the user by id only to fill the drawer header; nothing is stored locally here.
     */
    private void getUsuario(String usuario) {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<usuario> call = service.getUsuarioModel(usuario);
        call.enqueue(new Callback<usuario>() {

            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {
                try {
                    // A body without an id is ignored, which leaves the header unchanged.
                    if (response.body() != null && response.body().getId() != null) {
                        usuario usuario = response.body();

                        TxtNombreUsu.setText(usuario.getNombre());
                        // The email line is built from the user id plus a fixed suffix rather than
                        // taken from the response.
                        TxtCorreoUsu.setText(usuario.getId()+"@ESCUELA.EXAMPLE");
                    }
                }catch (Exception es){
                    Util.showToast(context,"Correo u contraseña incorrectos");
                }
            }

            @Override
            public void onFailure(Call<usuario> call, Throwable t) {
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });
    }
    /**
     * Same request as getUsuario, but keyed by the usuarioVa field, and the result is saved
     * through registrarUsuario instead of shown.
     */
    private void getUsuarioModel() {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<usuario> call = service.getUsuarioModel(usuarioVa);
        call.enqueue(new Callback<usuario>() {

            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {
                try {
                    if (response.body() != null && response.body().getId() != null) {
                        usuario usuario = response.body();
                        // Any exception from registrarUsuario, database errors included, is
                        // swallowed by the empty catch below.
                        registrarUsuario(usuario);

                    }
                }catch (Exception es){

                }
            }

            @Override
            public void onFailure(Call<usuario> call, Throwable t) {
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });
    }
    /**
     * Saves the user row once, then triggers the student download; baseDatos is already set
     * because this path starts only from the matching-name branch of verificarBaseDatos.
     */
    public void registrarUsuario(usuario usuarioMo){
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(this,baseDatos,null,1);
        String [] parametros={usuarioVa};
        String [] respuesta={"id","plantel_ID"};
        SQLiteDatabase db=conn.getWritableDatabase();
        ContentValues values=new ContentValues();
        SQLiteDatabase dbRead=conn.getReadableDatabase();
        Log.d("1","-------------------------ANTES DE LA CONSULTA ---------------------------------------------"+usuarioVa);
        // Looks up the row by usuarioVa; the row inserted below takes its id from the response
        // object.
        Cursor  cursor = dbRead.query("usuario",respuesta,"id=?",parametros,null,null,null);
        cursor.moveToFirst();
        // Inserts only when no row exists; an existing row is never updated, and getAlumnos is not
        // called again from here.
        if(cursor.getCount()==0) {
            values.put("id", usuarioMo.getId());
            values.put("nombre", usuarioMo.getNombre());
            values.put("estatus", usuarioMo.getEstatus());
            values.put("plantel_ID", usuarioMo.getPlantel_id());
            values.put("rol", usuarioMo.getRol());

            // ***** db.insert(),Devuelve un long que indica el id del registro insertado ****
            Long idResultante = db.insert("usuario", null, values);
            Toast.makeText(getApplicationContext(), "Usuario Registrado: " + idResultante, Toast.LENGTH_SHORT);
            Log.d("1","EL REGISTRO FUEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:  "+idResultante);

            db.close();
            cursor.close();
            // Groups stored before this row existed get their students now.
            getAlumnos();
        }
        else{
            // The existing row's plantel_ID is only logged; moveToFirst above positions the cursor
            // so this read works.
            Log.d("1","-------------PLANTEL ID--------------------"+cursor.getString(cursor.getColumnIndex("plantel_ID")));
            db.close();
            cursor.close();
        }

    }
    /**
     * Fetches the professor record and hands its group list to guardarGrupos; failures there are
     * swallowed by the empty catch.
     */
    private void getProfesor() {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Profesor> call = service.getProfesor(usuarioVa);
        call.enqueue(new Callback<Profesor>() {

            @Override
            public void onResponse(Call<Profesor> call, Response<Profesor> response) {
                try {
                    if ((response.body() != null) && (response.body().getId() != null)) {
                        Profesor profesor = response.body();

                        List<Grupo> grupos=profesor.getGrupo();

                      guardarGrupos(grupos);
                    }
                }catch (Exception e){

                }
            }
            @Override
            public void onFailure(Call<Profesor> call, Throwable t) {
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });
    }
    /**
     * Brings the local grupo table in line with the server list for usuarioVa, then starts the
     * student download.
     */
    private void guardarGrupos(List<Grupo> grupos){

        // An empty list skips all database work but still reaches getAlumnos at the end.
        if(grupos.size()!=0) {
            ConexionSQLiteHelper conn = new ConexionSQLiteHelper(this, baseDatos, null, 1);

            String[] parametros = {usuarioVa};
            String[] respuesta = {"id", "usuario_ID", "materia_nombre", "materia_id","grupo_id"};
            SQLiteDatabase db = conn.getWritableDatabase();
            ContentValues values = new ContentValues();
            SQLiteDatabase dbRead = conn.getReadableDatabase();
            Log.d("1", "-------------------------ANTES DE LA CONSULTA DE GRUPOS---------------------------------------------" + usuarioVa);
            // This count of the user's stored groups decides between the bulk insert and the
            // update pass.
            Cursor cursor = dbRead.query("grupo", respuesta, "usuario_ID=?", parametros, null, null, null);
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("id")));
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("grupo_id")));
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("materia_nombre")));
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("usuario_ID")));
            }
            Log.d("1", "--------------------------INICIO DEL IF: -------------------------- "+cursor.getCount());
            // Nothing stored yet, so every group is inserted; reusing one ContentValues works
            // because all five keys are overwritten on each pass.
            if (cursor.getCount() == 0) {
                for (Grupo grupo : grupos) {
                    values.put("id", grupo.getId());
                    values.put("grupo_id", grupo.getGrupo_id());
                    values.put("materia_id", grupo.getMateria_id());
                    values.put("materia_nombre", grupo.getMateria_nombre());
                    values.put("usuario_ID", usuarioVa);

                    // ***** db.insert(),Devuelve un long que indica el id del registro insertado ****
                    Long idResultante = db.insert("grupo", null, values);
                    Toast.makeText(getApplicationContext(), "Grupo Registrado: " + idResultante, Toast.LENGTH_SHORT);
                    Log.d("1", "EL REGISTRO FUEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:  " + idResultante);
                }
                cursor.close();
            } else {
                // Updates each group by its id; an id that is not in the table matches no row, so
                // new groups are left for the pass below.
                for (Grupo grupo : grupos) {
                    ContentValues valuesUpdate = new ContentValues();
                    String[] param = {grupo.getId()};

                    valuesUpdate.put("grupo_id", grupo.getGrupo_id());
                    valuesUpdate.put("materia_id", grupo.getMateria_id());
                    valuesUpdate.put("materia_nombre", grupo.getMateria_nombre());
                    valuesUpdate.put("usuario_ID", usuarioVa);

                    // ***** Actualiza ****
                    db.update("grupo", valuesUpdate, "id=?", param);
                    Log.d("1", "SE ACTUALIZÓOOOOOOOOOOOOO:  " + grupo.getGrupo_id());
                }
            }
            // Recounts after the writes so groups the update pass could not place are found.
            Cursor cursorGuardados = dbRead.query("grupo", respuesta, "usuario_ID=?", parametros, null, null, null);
            cursorGuardados.moveToFirst();
            Log.d("1", "CURSOR 3 TIENEEEEEEEEEEEEEEEEEEEEEEEEE:  " + cursorGuardados.getCount());
            Log.d("1", "GRUPOS TIENEEEEEEEEEEEEEEEEEEEEEEE:  " + grupos.size());
            // Example: the server sends 3 groups and 2 are stored; the update pass changes the 2
            // known ids, the recount gives 2, which is less than 3, so this pass updates those 2
            // again and inserts the third.
            if (grupos.size() > cursorGuardados.getCount()) {
                String [] columnasBusqueda={"id","usuario_ID","materia_nombre","materia_id","grupo_id"};
                for (Grupo grupo : grupos) {
                    SQLiteDatabase db2 = conn.getReadableDatabase();
                    String[] paramsBusqueda={grupo.getId()};
                    Cursor cursorBusqueda=db2.query("grupo", columnasBusqueda, "id=?", paramsBusqueda, null, null, null);
                    cursorBusqueda.moveToFirst();
                    // Exactly one row with this id means it exists and is updated; zero rows lead
                    // to an insert.
                    if(cursorBusqueda.getCount()==1){
                        /*SI YA EXISTE EL GRUPO, ENTONCES, SE ACTUALIZA*/
                        ContentValues valuesUpdate = new ContentValues();
                        String[] param = {grupo.getId()};

                        valuesUpdate.put("grupo_id",grupo.getGrupo_id());
                        valuesUpdate.put("materia_id", grupo.getMateria_id());
                        valuesUpdate.put("materia_nombre", grupo.getMateria_nombre());
                        valuesUpdate.put("usuario_ID", usuarioVa);

                        // ***** Actualiza ****
                        db.update("grupo", valuesUpdate, "id=?", param);
                        Log.d("1", "SE ACTUALIZÓOOOOOOOOOOOOO:  " + grupo.getId());
                    }else{
                        ContentValues valuesInsert = new ContentValues();
                        valuesInsert.put("id", grupo.getId());
                        valuesInsert.put("grupo_id", grupo.getGrupo_id());
                        valuesInsert.put("materia_id", grupo.getMateria_id());
                        valuesInsert.put("materia_nombre", grupo.getMateria_nombre());
                        valuesInsert.put("usuario_ID", usuarioVa);

                        // ***** db.insert(),Devuelve un long que indica el id del registro insertado ****
                        Long idResultante = db.insert("grupo", null, valuesInsert);
                        Log.d("1", "EL REGISTRO FUEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:  " + idResultante);

                    }

                }
                db.close();
            }
        }
        // Reached whether or not any group was written, so students are requested for whatever
        // groups are stored.
        getAlumnos();
    }
    /**
     * Requests the student list for every stored group of usuarioVa, one call per group, each
     * using the user's plantel_ID.
     */
    private void getAlumnos() {
        Log.d("1","---------------AQUÍ EMPIEZA LA CONSULTA DE GET ALUMNO-------------------------" );
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(this,baseDatos,null,1);
        String [] parametros={usuarioVa};
        String [] respuesta={"id","usuario_ID","materia_nombre","materia_id","grupo_id"};
        SQLiteDatabase dbRead=conn.getReadableDatabase();
        Cursor cursor = dbRead.query("grupo",respuesta,"usuario_ID=?",parametros,null,null,null);

        String [] res={"id","plantel_ID"};
        // Requires a usuario row for usuarioVa, since its plantel_ID is read from cur for every
        // group request. That row is written by registrarUsuario from a separate asynchronous
        // call, which calls this again once it has written the row.
        Cursor cur = dbRead.query("usuario",res,"id=?",parametros,null,null,null);
        cur.moveToFirst();
        Log.d("1","---------------AQUÍ COMIENZA LA LECTURA-------------------------" );
            // Both values are read from the cursors before the call is queued, so the callbacks
            // never touch these cursors.
            while (cursor.moveToNext()) {
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("grupo_id")));

                IGetDataService service = ApiManager.createService(IGetDataService.class);
                Call<List<Alumnos>> call = service.getAlumnos(cursor.getString(cursor.getColumnIndex("grupo_id")), cur.getString(cur.getColumnIndex("plantel_ID")));
                call.enqueue(new Callback<List<Alumnos>>() {

                    @Override
                    public void onResponse(Call<List<Alumnos>> call, Response<List<Alumnos>> response) {
                        try {
                            // Only non-empty lists reach registrarAlumnos, which depends on that
                            // when it reads the first element.
                            if ((response.body() != null) && (response.body().size() > 0)) {
                                List<Alumnos> alumnos = response.body();
                                Log.d("1", "-------------------ANTES DE ENVIAR ALUMNOS---------------------");

                                if (alumnos.size() != 0) {
                                    Log.d("1", "-------------------DENTRO DEL METODO---------------------" + alumnos.size());
                                    registrarAlumnos(alumnos);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // A failed request is ignored, so that group's students are simply not stored
                    // on this run.
                    @Override
                    public void onFailure(Call<List<Alumnos>> call, Throwable t) {

                    }
                });
            }
    }
    /**
     * Stores a group's students, taking the group key from the first student; the caller
     * guarantees the list is non-empty.
     */
    public void registrarAlumnos(List<Alumnos>  alumnos){
        /*VALIDO SI YA SE TIENEN REGISTRADO LOS ALUMNOS DE LA BASE DE DATOS*/
        String grupo_id = alumnos.get(0).getGrupo_clave();
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(this,baseDatos,null,1);
        String [] parametros={grupo_id};
        String [] respuesta={"matricula"};
        SQLiteDatabase dbWrite=conn.getWritableDatabase();
        ContentValues values=new ContentValues();
        SQLiteDatabase dbRead=conn.getReadableDatabase();
        Log.d("1","-------------------------ANTES DE LA CONSULTA DE ALUMNOS---------------------------------------------"+grupo_id);
        Cursor  cursor = dbRead.query("alumno",respuesta,"grupo_id=?",parametros,null,null,null);
        // Students are inserted only when the group has none stored; a group that already has any
        // rows is left unchanged.
        if(cursor.getCount()==0) {
            Log.d("1", ": ------------------ CURSOOOOOOOOR ALUMNOS ----------------- "+cursor.getCount());


            while(cursor.moveToNext()){
                Log.d("1", "----------------------------------------" + cursor.getString(cursor.getColumnIndex("matricula")));
            }
            // One ContentValues is reused, which is valid because all six keys are set again for
            // each student.
            for (Alumnos alumno : alumnos) {

                values.put("id", alumno.getId());
                values.put("matricula", alumno.getMatricula());
                values.put("nombre", alumno.getNombre());
                values.put("apell_paterno", alumno.getApellidoPaterno());
                values.put("apell_materno", alumno.getApellidoMaterno());
                values.put("grupo_id", alumno.getGrupo_clave());

                // ***** db.insert(),Devuelve un long que indica el id del registro insertado ****
                Long idResultante = dbWrite.insert("alumno", null, values);
                Toast.makeText(getApplicationContext(), "Grupo Registrado: " + idResultante, Toast.LENGTH_SHORT);
                Log.d("1", "EL REGISTRO FUEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:  " + idResultante);
                Log.d("1", ": ------------------ MATRICULA ----------------- "+alumno.getMatricula());
            }

        }
    }
    /**
     * Asks the server for the expected database name and compares it with the name kept under
     * "BaseDatos", which decides whether the local file is created, replaced or synced.
     */
    public void verificarBaseDatos(){
        Log.d("1","-------------------------ADENTRO DE verificarBaseDatos ------------------------------------ " );
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Parametros> call = service.getParametro();
        call.enqueue(new Callback<Parametros>() {

            @Override
            public void onResponse(Call<Parametros> call, Response<Parametros> response) {
                Log.d("1","-------------------------ANTES DEL RESPONSE ------------------------------------ " );

                if ((response.body() != null) && (response.body().getId() != null)) {

                    Parametros parametros = response.body();
                     // Reads the stored name; an empty string means none has been saved yet.
                     baseDatos=leerValor(context,"BaseDatos");

                    Log.d("1","-------------------------La base de datos------------------------------------ "+baseDatos);

                    // First run: saves the server name and opens a helper so the file is created,
                    // but no user or group download happens in this callback.
                    if(baseDatos.isEmpty()){
                        Log.d("1","-------------------------La base de datos está nula------------------------------------ ");
                        guardarValor(context,"BaseDatos",parametros.getValor());
                        baseDatos=parametros.getValor();
                        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context,baseDatos,null,1);
                        // Opening the database is what makes the helper create the file under the
                        // new name.
                        conn.getReadableDatabase();
                    }
                    else{
                        Log.d("1","-------------------------La base de datos contiene------------------------------------ "+baseDatos);
                        // The names differ: the old file is deleted and a new one is created under
                        // the server name, again without downloading data in this callback.
                        if(!baseDatos.equals(parametros.getValor())){
                            Log.d("1","-------------------------La base de datos de ----------------------------------- "+baseDatos);
                            context.deleteDatabase(baseDatos);
                            guardarValor(context,"BaseDatos",parametros.getValor());
                            baseDatos=parametros.getValor();
                            ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context,baseDatos,null,1);
                            conn.getReadableDatabase();
                            Log.d("1","------------------------a----------------------------------- "+parametros.getValor());

                        }
                        else{
                            Log.d("1","-------------------------La base de datos del web service y local son iguales------------------------------------ "+baseDatos);
                            // The user and professor requests run in parallel, so the order of
                            // their database writes is not fixed; students are requested after
                            // whichever of the two comes last.
                            getUsuarioModel();
                            getProfesor();
                        }
                    }
                }else{
                    // A missing body or id leaves baseDatos unassigned and starts no sync.
                    Log.d("1","-------------------------  else La base de datos está nula------------------------------------ ");

                }
            }
            @Override
            public void onFailure(Call<Parametros> call, Throwable t) {
                Log.d("1","-------------------------  erorrrrrrrrr------------------------------------ ");
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });

    }

    /**
     * Saves one string preference and also sets "logged" to true on every call; commit writes
     * synchronously before returning.
     */
    public static void guardarValor(Context context, String keyPref, String valor){
        SharedPreferences settings=context.getSharedPreferences("mispreferencias",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();
        editor.putBoolean("logged",true);
        editor.putString(keyPref,valor);
        editor.commit();
    }

    /**
     * Called from the background thread that init starts after isOnline succeeds; initializes
     * Firebase before asking for the device token.
     */
    public  void actualizaTokenDocente() {
        Log.e("ESTADO","--------------------------------------- Método enviar Token -----------------------------");

        FirebaseApp.initializeApp(context);
       String token= FirebaseInstanceId.getInstance().getToken();
       try {
           // Exceptions while sending are only logged, together with the user id.
           guardarToken(token);

       }catch (Exception e1){
           Log.e("ESTADO","------------------USUARIO -----------------------"+usuarioVa);
       }
    }

    /**
     * Sends usuarioVa with the token; the response or failure is only logged, and nothing is
     * retried.
     */
    public  void guardarToken(String token) {
        Log.e("ESTADO","--------------------------------------- ENTRÓ A TOKEN -----------------------------");

        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarToken(usuarioVa,token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                Log.e("ESTADO","----------"+response);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Log.e("ESTADO","--------------------------------------- ERROR AL GUARDAR TOKEN -----------------------------"+t);

            }
        });
    }
    /**
     * Returns true only when the ping command exits with code 0; the command can be replaced
     * through the "ping.comando" system property.
     */
    public boolean isOnline(){
        Runtime runtime = Runtime.getRuntime();
        try
        {
            // Sends a single ping and treats exit code 0 as online. waitFor blocks the calling
            // thread until ping exits, so init calls it from a thread of its own.
            Process ipProcess = runtime.exec(System.getProperty("ping.comando", "/system/bin/ping -c 1 8.8.8.8"));
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        // Reached after either exception, so an interrupted or failed ping counts as offline.
        return false;
    }
}
