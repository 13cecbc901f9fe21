/*
 * Login screen. In onCreate it first checks the "logged" flag in the "mispreferencias"
 * SharedPreferences file, and if it is set it opens ActivityMain with the stored user id. It then
 * wires up the form, whose button sends the username and password through Retrofit. A response
 * whose body has a non-null id stores that id, sets the flag and opens ActivityMain; any other
 * outcome shows a toast.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    private EditText edUsuario;
    private EditText edmContrasena;
    private Button btnEntrar;
    private Context context;
    /**
     * Must stay equal to the literal used in guardarValor and leerValor, or isLogged would read a
     * different preferences file from the one the login is written to.
     */
    private  String PREFS_KEY = "mispreferencias";

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // startActivity does not finish this activity, so after a remembered login init still runs
        // and this screen stays on the back stack.
        verificarInicio();
            init();
    }

    private void init(){
        context = this;
        edmContrasena = findViewById(R.id.edmContrasena);
        edUsuario = findViewById(R.id.edUsuario);
        btnEntrar = findViewById(R.id.btn_login);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            enviarDatos();
            }
        });
    }

    private void enviarDatos() {
        // A true result from Util.validar means the username is rejected; the password is sent
        // without any check.
        if (Util.validar(edUsuario.getText().toString())){
            Util.showToast(context, getResources().getString(R.string.usuario_no));
        }else {

        String usuario = edUsuario.getText().toString();
        String contrasena = edmContrasena.getText().toString();
        final IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<usuario> call = service.getUsuario(usuario,contrasena);
        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so showing a toast and starting an activity from them
        // works.
        call.enqueue(new Callback<usuario>() {
            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {

                try{
                    // An error HTTP response normally has a null body, so it lands in the else
                    // branch and shows the same message as a wrong password.
                    if(response.body()!=null && response.body().getId()!=null){


                        usuario usuarioLogueado =  response.body();
                        guardarValor(context, "usuario", usuarioLogueado.getId());
                         Intent menuDocente = new Intent(getApplicationContext(), ActivityMain.class);
                         menuDocente.putExtra("usuario", usuarioLogueado.getId());
                         startActivity(menuDocente);
                    }else{
                        Util.showToast(context, "Correo u contraseña incorrectos");
                    }

                }catch (Exception e){
                    Util.showToast(context, "Correo u contraseña incorrectos");

                }

            }

            @Override
            public void onFailure(Call<usuario> call, Throwable t) {
                Util.showToast(context, "Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });}

    }

    public static void guardarValor(Context context,String keyPref, String valor) {
        SharedPreferences settings = context.getSharedPreferences("mispreferencias",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Every call marks the session as logged in, whatever key is being stored; nothing in this
        // class ever clears the flag.
        editor.putBoolean("logged",true);
        editor.putString(keyPref,valor);
        // commit writes synchronously, so the values are on disk before ActivityMain is started.
        editor.commit();
    }

    public static String leerValor(Context context,String keyPref) {
        SharedPreferences settings = context.getSharedPreferences("mispreferencias",MODE_PRIVATE);
        // Returns "" when the key is missing, so a set flag with no stored user passes "" to
        // ActivityMain.
        return settings.getString(keyPref,"");
    }

    private boolean isLogged() {
        SharedPreferences prefs = getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        return prefs.getBoolean("logged", false);
    }

    public void verificarInicio (){
        if (isLogged()){
            // Needed because this method runs from onCreate before init has assigned context.
            context = this;
            String usuario = leerValor(context,"usuario");
            Intent usuario_menu = new Intent(getApplicationContext(), ActivityMain.class);
            usuario_menu.putExtra("usuario", usuario);
            startActivity(usuario_menu);
        }
    }


}
