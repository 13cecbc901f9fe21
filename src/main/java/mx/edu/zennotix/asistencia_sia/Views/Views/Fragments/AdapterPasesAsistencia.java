/*
 * RecyclerView adapter listing attendance calls already taken, showing each one's time, subject id
 * and group key. A call whose id is non-null is drawn as sent with a green bar, otherwise as
 * pending with a yellow bar. Tapping a sent call replaces the activity's fragment_container with
 * fragment_modificar_pase, passing that call's subject, group and id through createBundle. Pending
 * calls ignore taps. The adapter's context must be an AppCompatActivity for that navigation to
 * work.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.onItemClickListenerPA;

public class AdapterPasesAsistencia extends RecyclerView.Adapter<AdapterPasesAsistencia.ViewHolder> {
    private List<Asistencia> dataset;
    private Context context;
    /**
     * Loaded in onCreateViewHolder from the asset named by fuente, so it is set before any bind
     * applies it.
     */
    private Typeface segoeUI;
    private String fuente = "segoeUI.ttf";
    private onItemClickListenerPA listener;

    public AdapterPasesAsistencia(List<Asistencia> dataset, Context context) {
        this.dataset = dataset;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.item_pases_realizados, parent, false);
        // The asset file is read again each time a holder is created, and each load replaces the
        // shared typeface.
        segoeUI = Typeface.createFromAsset(context.getAssets(), fuente);
        return new AdapterPasesAsistencia.ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Holders are recycled, so bind sets the status text, icon and bar colour on both
        // branches.
        final Asistencia item = dataset.get(position);
        viewHolder.bind(item, listener);
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public void setListener(onItemClickListenerPA listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtHoraPase;
        private TextView txtMateriaPase;
        private TextView txtGrupoPase;
        private TextView txtEstatus;
        private ConstraintLayout constraintLayout;
        private ImageView imgEstatus;
        private LinearLayout lrnEstatus;


        public ViewHolder(View itemView) {
            super(itemView);
            txtHoraPase = itemView.findViewById(R.id.txtHoraPase);
            txtMateriaPase = itemView.findViewById(R.id.txtMateriaPase);
            txtGrupoPase = itemView.findViewById(R.id.txtGrupoPase);
            lrnEstatus = itemView.findViewById(R.id.ln_estatus);
            txtEstatus = itemView.findViewById(R.id.txtEstatus);
            imgEstatus = itemView.findViewById(R.id.img_estatus);
            constraintLayout = itemView.findViewById(R.id.TarjetaConstrait);
        }

        @SuppressLint("ResourceAsColor")
        public void bind(final Asistencia item, final onItemClickListenerPA listener) {
            txtHoraPase.setText("Hora: " + item.getHora());
            txtMateriaPase.setText("Materia: " + item.getMateria_id());
            // Read through the public field rather than a getter. The click handler below uses
            // getGrupo_clave for the same value.
            txtGrupoPase.setText(item.grupo_clave);
            txtGrupoPase.setTypeface(segoeUI);
            txtMateriaPase.setTypeface(segoeUI);

            // A pase with an id has already been sent
            if (item.getId() != null) {

                txtEstatus.setText("Enviado");
                imgEstatus.setBackgroundResource(R.drawable.enviado);
                lrnEstatus.setBackgroundColor(Color.parseColor("#75E9A2"));

            } else {
                // Pending calls get the same yellow used for the late badge in the student list.
                txtEstatus.setText("Sin enviar");
                imgEstatus.setBackgroundResource(R.drawable.pendiente);
                lrnEstatus.setBackgroundColor(Color.parseColor("#F7F40A"));
            }

            // The handler captures this row's item, so each rebind installs a fresh listener for
            // the new item.
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only sent calls can be opened for modification; a tap on a pending
                            // one does nothing.
                            if (item.getId() != null) {
                                fragment_modificar_pase fragment = new fragment_modificar_pase();
                                // The id passed here is the server id that made the row show as
                                // sent.
                                Bundle bundle = fragment_modificar_pase.createBundle(
                                        item.getMateria_id(),
                                        item.getGrupo_clave(),
                                        item.getId()
                                );
                                fragment.setArguments(bundle);
                                ((AppCompatActivity) context)
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .commit();
                            }

                        }
                    }
            );

        }

    }

}
