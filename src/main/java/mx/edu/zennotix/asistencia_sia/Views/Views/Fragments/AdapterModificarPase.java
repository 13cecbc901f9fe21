/*
 * RecyclerView adapter for taking or changing one attendance call: each row shows a student's
 * name, ID number, photo and a status badge. Three buttons per row write PRESENTE, RETARDO or
 * FALTA straight into the row's Alumnos object and redraw the badge, with a sound and an
 * animation. The stored status is only kept in the objects of the shared list, so whoever holds
 * that list reads the teacher's choices back from it. Tapping the photo opens a dialog with a
 * larger copy, loaded from the same URL.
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
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

public class AdapterModificarPase extends RecyclerView.Adapter<AdapterModificarPase.ViewHolder> {
    /**
     * Kept by reference, not copied, so the status changes the buttons make land in the caller's
     * own list objects.
     */
    public List<Alumnos> dataSet;

    /**
     * Used to inflate rows, load animations and typefaces, drive Picasso, build the photo dialog
     * and create the SoundPlayer.
     */
    private Context context;
    private OnItemClickListenerAsistencias listener;
    /**
     * Assigned in onCreateViewHolder, which always runs before a holder is bound, so the click
     * handlers find it set when a button is pressed.
     */
    private SoundPlayer sound;
    private int contador = 0;

    public ClipData.Item currentItem;

    /**
     * The list must not be null, since getItemCount and onBindViewHolder call it directly.
     */
    public AdapterModificarPase(List<Alumnos> dataSet, Context context){
        this.dataSet = dataSet;
        this.context = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // attaching here would add it twice.
        View rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.item_alumnos_pa, parent, false);
        // A new SoundPlayer replaces the field each time a holder is created; every row's handlers
        // use whichever instance is current when clicked.
        sound = new SoundPlayer(context);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        // Holders are recycled, so bind must reset every view it touches for the item at this
        // position.
        final Alumnos item = dataSet.get(position);
        viewHolder.bind(item, listener);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setListener(OnItemClickListenerAsistencias listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNombre;
        private TextView txtMatricula;
        private TextView txtEstatus;
        private ConstraintLayout constraintLayout;
        private Button btn_Asistencia;
        private Button btn_Retardo;
        private Button btn_Inasistencia;
        private LinearLayout lin_estatus;
        private ImageView img_foto;
        private ImageView img_estatus;


        /**
         * Views are looked up once per holder; the absence button is the btn_Falta view and the
         * late button is bt_retardo.
         */
        public ViewHolder(View itemView) {
            super(itemView);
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

        @SuppressLint("ResourceAsColor")
        public void bind(final Alumnos item, final OnItemClickListenerAsistencias listener) {
            // Name is shown as paternal surname, maternal surname, then given name, separated by
            // single spaces.
            txtNombre.setText(item.getApellidoPaterno() + " " + item.getApellidoMaterno() + " " + item.getNombre());
            txtMatricula.setText(item.getMatricula());
            // New Animation objects are loaded on each bind, and the button click handlers capture
            // them.
            final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
            final Animation myAnimFalta = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            final Animation myAnimRetardo = AnimationUtils.loadAnimation(context, R.anim.rotate);

            // Opens the enlarged photo only when the item has a non-empty photo name; a null name
            // throws inside the try, and the tap silently does nothing.
            img_foto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getFoto().length() > 0) {
                            // The base URL comes from the fotos.url system property, or the
                            // default shown, and spaces in the file name become %20; for example,
                            // photo "a b.jpg" yields the base followed by "a%20b.jpg".
                            String Linkfoto = System.getProperty("fotos.url", "http://fotos.example:8184/SIA/Content/images/") +
                                    item.getFoto().replace(" ", "%20");
                            showDialogFoto(Linkfoto);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Thumbnail load: if the download fails, Picasso shows the estudiante drawable
            // instead.
            try {
                if (item.getFoto().length() > 0) {
                    String Linkfoto = System.getProperty("fotos.url", "http://fotos.example:8184/SIA/Content/images/") +
                            item.getFoto().replace(" ", "%20");
                    Picasso.with(context).load(Linkfoto).error(R.drawable.estudiante).into(img_foto);
                } else {
                    // Cancelling matters on recycled holders: a still-pending load for the
                    // previous student would otherwise finish later and overwrite the placeholder.
                    Picasso.with(context).cancelRequest(img_foto);
                    img_foto.setImageResource(R.drawable.estudiante);
                    Log.d("1", "----------NO TRAE-------------- ");
                }
            } catch (Exception e) {
                // A null photo name lands here through the NullPointerException from length(), and
                // gets the same placeholder as an empty one.
                Picasso.with(context).cancelRequest(img_foto);
                img_foto.setImageResource(R.drawable.estudiante);
                Log.d("1", "----------NO TRAE Y ENTRÓ A CATCH-------------- ");
            }
            // Maps the stored status to the badge: PRESENTE gives A in green, FALTA gives F in
            // red, RETARDO gives R with darker text on a yellow bar. Any other value, or none,
            // shows an empty badge.
            try {
                // Resetting first keeps a recycled row from showing the previous student's badge
                // when this item has no status. The text colour is not reset, only overwritten by
                // a matching branch.
                txtEstatus.setText("");
                txtEstatus.setBackground(null);
                lin_estatus.setBackgroundColor(Color.TRANSPARENT);

                if("PRESENTE".equals(item.getAsistencia())) {
                    txtEstatus.setText("A");
                    txtEstatus.setBackgroundResource(R.drawable.asistencia);
                    txtEstatus.setTextColor(Color.parseColor("#67CA2B"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#67CA2B"));
                    item.setAsistencia("PRESENTE");
                }

                if("FALTA".equals(item.getAsistencia())) {
                    txtEstatus.setText("F");
                    txtEstatus.setBackgroundResource(R.drawable.falta);
                    txtEstatus.setTextColor(Color.parseColor("#FF1203"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#FF1203"));
                    item.setAsistencia("FALTA");
                }

                if("RETARDO".equals(item.getAsistencia())) {
                    txtEstatus.setText("R");
                    txtEstatus.setBackgroundResource(R.drawable.retardo);
                    txtEstatus.setTextColor(Color.parseColor("#AEAC0D"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#F7F40A"));
                    item.setAsistencia("RETARDO");
                }

            } catch (Exception e) {
                // Any failure while drawing the badge is reported with a toast, and the row keeps
                // whatever badge state it reached.
                Util.showToast(context,"Ocurrio un error, vuelva a realizar la acción");
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Pressing attendance overwrites any earlier status on the item. Because bind reads
            // getAsistencia back, the choice survives scrolling and rebinding without notifying
            // the adapter.
            btn_Asistencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sound.playAsistenciaSound();
                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                    // The interpolator is set on the captured animation before it starts, so the
                    // bounce uses it from this press onward.
                    myAnim.setInterpolator(interpolator);
                    btn_Asistencia.startAnimation(myAnim);
                    txtEstatus.setText("A");
                    txtEstatus.setBackgroundResource(R.drawable.asistencia);
                    txtEstatus.setTextColor(Color.parseColor("#67CA2B"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#67CA2B"));
                    item.setAsistencia("PRESENTE");
                }
            });

            // Same pattern as attendance: stores RETARDO and draws the yellow bar with darker text
            // that the bind mapping uses.
            btn_Retardo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sound.playRetardoSound();
                    btn_Retardo.startAnimation(myAnimRetardo);
                    txtEstatus.setText("R");
                    txtEstatus.setBackgroundResource(R.drawable.retardo);
                    txtEstatus.setTextColor(Color.parseColor("#AEAC0D"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#F7F40A"));
                    item.setAsistencia("RETARDO");
                }
            });

            // Stores FALTA and draws the red badge. The last button pressed decides the item's
            // status.
            btn_Inasistencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sound.playFaltaSound();
                    btn_Inasistencia.startAnimation(myAnimFalta);
                    txtEstatus.setText("F");
                    txtEstatus.setBackgroundResource(R.drawable.falta);
                    txtEstatus.setTextColor(Color.parseColor("#FF1203"));
                    lin_estatus.setBackgroundColor(Color.parseColor("#FF1203"));
                    item.setAsistencia("FALTA");
                }
            });
        }
    }

    /**
     * Builds a new Dialog with the dialog_foto layout each call. An empty URL or any exception
     * leaves the estudiante placeholder; otherwise Picasso fills the image asynchronously after
     * the dialog is shown.
     */
    public void showDialogFoto(String urlFoto) {
        Log.d("1", "----------URL-------------- " + urlFoto);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_foto);
        ImageView imgFoto = dialog.findViewById(R.id.img_foto_alumno);
        try {
            if (urlFoto.length() > 0) {
                Picasso.with(context).load(urlFoto).error(R.drawable.estudiante).into(imgFoto);
                Log.d("1", urlFoto);
            } else {
                imgFoto.setImageResource(R.drawable.estudiante);
            }
        } catch (Exception e) {
            imgFoto.setImageResource(R.drawable.estudiante);
        }
        dialog.show();

    }
}
