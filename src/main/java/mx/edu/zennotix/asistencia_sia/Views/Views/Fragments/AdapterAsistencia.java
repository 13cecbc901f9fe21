/*
 * Shows the students of a group as cards in a RecyclerView and lets the user mark each one
 * present, late or absent. The constructor gives every student a status first, so dataSet holds
 * one for each student even if its card is never shown. bind fills a card, loads the photo with
 * Picasso and wires three buttons. Each button plays a sound from the shared SoundPlayer,
 * animates, repaints the badge through mostrarEstatus and writes the status back into the Alumnos
 * object. The list therefore holds the marks, and reading dataSet later gives the user's choices.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.utils.MyBounceInterpolator;
import mx.edu.zennotix.asistencia_sia.Views.utils.SoundPlayer;

public class AdapterAsistencia extends RecyclerView.Adapter<AdapterAsistencia.ViewHolder>{
    private int  contador = 0;
    /**
     * The buttons change these Alumnos objects in place, so whoever keeps this list sees every
     * mark without the adapter returning anything.
     */
    public List<Alumnos> dataSet;
    private Context context;
    public ClipData.Item currentItem;
    private OnItemClickListenerAsistencias listener;
    /**
     * Replaced on every onCreateViewHolder call; the button listeners read the field when clicked,
     * so they all use the most recent player.
     */
    private SoundPlayer sound;

    public AdapterAsistencia(List<Alumnos> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
        //Por defecto cada alumno queda como presente, aunque su fila no llegue a mostrarse
        for (Alumnos alumno : dataSet) {
            // Only FALTA and RETARDO are kept; null, an empty string or any other value becomes
            // PRESENTE, because equals is called on the literal and so never throws on null.
            if (!"FALTA".equals(alumno.getAsistencia()) && !"RETARDO".equals(alumno.getAsistencia())) alumno.setAsistencia("PRESENTE");
        }
    }

    /**
     * Inner, not static, so each holder reaches the adapter's context and sound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //AQUI SE DECLARAN LOS OBJETOS DEL LAYOUT
        private TextView txtNombre;
        private TextView txtMatricula;
        private TextView txtEstatus;
        private Button btn_Inasistencia;
        private Button btn_Asistencia;
        private Button btn_Retardo;
        private ImageView img_foto;
        private ConstraintLayout constraintLayout;
        private LinearLayout lin_estatus;
        private ImageView img_estatus;

        /**
         * The views are looked up once per inflated card and reused each time RecyclerView
         * recycles the card for another student.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            //Aqui se cargan los objetos al layout
            txtNombre = itemView.findViewById(R.id.txtNombre);
            txtMatricula = itemView.findViewById(R.id.txtMatricula);
            txtEstatus = itemView.findViewById(R.id.txtEstatus);
            btn_Asistencia = itemView.findViewById(R.id.btn_Asistencia);
            btn_Inasistencia = itemView.findViewById(R.id.btn_Falta);
            lin_estatus = itemView.findViewById(R.id.lin_estatus);
            btn_Retardo = itemView.findViewById(R.id.bt_retardo);
            img_estatus = itemView.findViewById(R.id.img_estatus);
            constraintLayout = itemView.findViewById(R.id.TarjetaConstrait);
            img_foto = itemView.findViewById(R.id.img_alumno);


        }
        /**
         * bind runs again whenever a card is recycled and sets new listeners, replacing the old
         * ones, so a reused card's buttons write to the student now shown and not to the previous
         * one.
         */
        @SuppressLint("ResourceAsColor")

        //Carga los datos del alumno, su foto (o la imagen por defecto) y los botones
        //de asistencia, retardo y falta con sus sonidos y animaciones
        public void bind(final Alumnos item, final OnItemClickListenerAsistencias listener) {

            //Datos del alumno
            txtNombre.setText(item.getApellidoPaterno() +" "+ item.getApellidoMaterno() +" "+item.getNombre());
            txtMatricula.setText(item.getMatricula());

            //El estatus guardado en el alumno (presente por defecto) se muestra al enlazar la fila
            mostrarEstatus(item.getAsistencia());

            // The three animations are loaded on every bind and captured by the click listeners
            // below.
            final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

            final Animation myAnimFalta = AnimationUtils.loadAnimation(context,R.anim.slide_down);

            final Animation myAnimRetardo = AnimationUtils.loadAnimation(context,R.anim.rotate);

            //ASI SE PONE EL ACTIVADOR EN UNA VISTA, EN ESTE CASO LA VISTA DE RECYCLER VIEW
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            //Al tocar la foto se muestra en un dialogo
            img_foto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // An empty photo name makes the click do nothing; a null name throws here,
                        // and the outer catch ends the click with no dialog.
                        if (item.getFoto().length()>0){


                            // The URL is the base from the fotos.url system property, or the
                            // built-in default, plus the file name with spaces turned into %20;
                            // for example "ana lopez.jpg" becomes base + "ana%20lopez.jpg".
                            String foto = System.getProperty("fotos.url", "http://school.example:8184/SIA/Content/images/")+item.getFoto().replace(" ","%20");
                            try{
                                showDialogFoto(foto);
                            }catch (Exception e){

                            }
                        }

                    }catch (Exception e){

                    }

                }
            });

            try{
                if (item.getFoto().length()>0){
                    //Rutas de las fotos
                    String Linkfoto = System.getProperty("fotos.url", "http://school.example:8184/SIA/Content/images/")+item.getFoto().replace(" ","%20");

                    // Picasso loads the image asynchronously and shows the default student
                    // drawable if the download fails.
                    Picasso.with(context)
                            .load(Linkfoto)
                            .error(R.drawable.estudiante)
                            .into(img_foto);

                    Log.d("1",Linkfoto );
                }else {
                    // The pending request is cancelled first because a recycled ImageView may
                    // still be loading the previous student's photo, which would later overwrite
                    // the default image.
                    Picasso.with(context).cancelRequest(img_foto);
                    img_foto.setImageResource(R.drawable.estudiante);
                    Log.d("1","----------NO TRAE-------------- " );
                }


            }catch (Exception e){
                Picasso.with(context).cancelRequest(img_foto);
                img_foto.setImageResource(R.drawable.estudiante);
                Log.d("1","----------NO TRAE Y ENTRÓ A CATCH-------------- " );

            }





            btn_Asistencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sound.playAsistenciaSound();


                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2,20);
                    myAnim.setInterpolator(interpolator);
                    btn_Asistencia.startAnimation(myAnim);
                    // The badge is repainted first and then the item is updated; the item update
                    // is what survives recycling, because the next bind reads it back.
                    mostrarEstatus("PRESENTE");

                    item.setAsistencia("PRESENTE");


                }
            });

            btn_Retardo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sound.playRetardoSound();

                    btn_Retardo.startAnimation(myAnimRetardo);
                    mostrarEstatus("RETARDO");

                    item.setAsistencia("RETARDO");

                }
            });

            btn_Inasistencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sound.playFaltaSound();

                    btn_Inasistencia.startAnimation(myAnimFalta);
                    mostrarEstatus("FALTA");

                    item.setAsistencia("FALTA");

                }
            });

        }

        /**
         * Shows the letter, badge and strip colour of a status: F for FALTA, R for RETARDO and A
         * for any other value.
         */
        private void mostrarEstatus(String asistencia) {
            boolean falta = "FALTA".equals(asistencia), retardo = "RETARDO".equals(asistencia);
            txtEstatus.setText(falta ? "F" : retardo ? "R" : "A");
            txtEstatus.setBackgroundResource(falta ? R.drawable.falta : retardo ? R.drawable.retardo : R.drawable.asistencia);
            txtEstatus.setTextColor(Color.parseColor(falta ? "#FF1203" : retardo ? "#AEAC0D" : "#67CA2B"));
            lin_estatus.setBackgroundColor(Color.parseColor(falta ? "#FF1203" : retardo ? "#F7F40A" : "#67CA2B"));
        }

        /**
         * Builds a new Dialog on each call; an empty route shows the default image, and a null
         * route throws inside the try, which also falls back to the default.
         */
        public void showDialogFoto(String ruta){
            Log.d("1","----------URL-------------- " + ruta );
            Dialog dialog = new Dialog(context);

            //Inicializamos componentes
            dialog.setContentView(R.layout.dialog_foto);
            ImageView imgFoto = dialog.findViewById(R.id.img_foto_alumno);


            //SE CARGA LA IMAGEN; SI FALLA, SE MUESTRA LA IMAGEN POR DEFECTO.
            try{
                if (ruta.length()>0){


                    Picasso.with(context)
                            .load(ruta)
                            .error(R.drawable.estudiante)
                            .into(imgFoto);

                    Log.d("1",ruta );
                }else {
                    imgFoto.setImageResource(R.drawable.estudiante);
                }
            }catch (Exception ignored){
                imgFoto.setImageResource(R.drawable.estudiante);

            }

            //QUE MUESTRE EL DIALOGO, YA CON TODA LA INFORMACION.
            dialog.show();
        }

    }



    @NonNull
    @Override
    public AdapterAsistencia.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_alumnos_pa,viewGroup,false);

        // A new SoundPlayer is created for every inflated card, and the field keeps only the
        // latest one.
        sound= new SoundPlayer(context);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return new AdapterAsistencia.ViewHolder(view);
    }

    //despues de onCreate, este metodo se activa y enlaza los datos con el ViewHolder
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // The position indexes dataSet directly, so changes to the list must be followed by a
        // notify call or the index can be out of step.
        viewHolder.bind(dataSet.get(i),listener);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setListener(OnItemClickListenerAsistencias listener){

        this.listener= listener;
    }


}
