package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;

/**
 * Shows groups as coloured cards. Tapping a card opens fragment_asistencia for that card's group
 * and subject.
 */
public class AdapterGrupos extends RecyclerView.Adapter<AdapterGrupos.ViewHolder>{

    /**
     * Counts binds, not positions, to pick the card colour. It runs from 1 to 6 and is set back to
     * 0 after the sixth.
     */
    private int  contador = 0;
    private List<Grupo> dataSet;
    private Context context;
    public ClipData.Item currentItem;
    private OnItemClickListenerGrupos listener;
    ProgressBar progressBar;

    public AdapterGrupos(List<Grupo> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        //AQUI SE DECLARAN LOS OBJETOS DEL LAYOUT
        private TextView txtGrupo;
        private TextView txtAlumnos;
        private TextView txtAsistencias;
        private TextView txtMateria;
        private TextView txtMateriaNombre;
        private ConstraintLayout constraintLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            //Aqui se cargan los objetos al layout
            txtGrupo = itemView.findViewById(R.id.txtGrupo);
            txtMateriaNombre = itemView.findViewById(R.id.txtMateria);
            txtAlumnos = itemView.findViewById(R.id.txtAlumnos);
            txtAsistencias = itemView.findViewById(R.id.txtAsistencias);
            constraintLayout = itemView.findViewById(R.id.TarjetaConstrait); //layout total, ya que para darle color, debemos de seleccionar el mayor contenedor


        }
        @SuppressLint("ResourceAsColor")


        public void bind(final Grupo item, final OnItemClickListenerGrupos listener) {


            //Datos del grupo
            txtGrupo.setText(item.getGrupo_id());
            txtMateriaNombre.setText(item.getMateria_nombre());
            txtAsistencias.setText(item.getAsistencias());
            txtAlumnos.setText(item.getAlumnos());




            //COLOR DE FONDO: SE ALTERNAN SEIS COLORES SEGUN EL ORDEN EN QUE SE ENLAZAN LAS TARJETAS
            contador++;
                        // Example: binds one to six give azul, naranja, guinda, morado, amarillo
                        // and rojo, and the seventh bind gives azul again. Rebinding a recycled
                        // card also advances the counter, so a card's colour follows bind order,
                        // not its place in the list.
                        if(contador==1){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.colorAzul));


                }else if (contador==2){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.colorNaranja));


                }else if (contador==3){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.colorGuinda));

                }
                else if (contador==4){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.colorMorado));



                }else if (contador==5){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.ColorAmarillo));

                }
                else if (contador==6){
                    constraintLayout.setBackgroundColor(constraintLayout.getContext().getResources().getColor(R.color.ColorRojo));

                    contador=0;
                }
            //AL TOCAR LA TARJETA SE ABRE EL FRAGMENTO DE ASISTENCIA CON LOS DATOS DEL GRUPO
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context must be an AppCompatActivity whose layout has fragment_container, or
                    // the cast fails. The transaction replaces the current fragment and is not
                    // added to the back stack.
                    fragment_asistencia miFragmento = new fragment_asistencia();
                    // The arguments are built from this item's group id, subject id and subject
                    // name.
                    Bundle bundle = fragment_asistencia.createBundle(item.getGrupo_id(),item.getMateria_id(),item.getMateria_nombre()); // mediante la variable bundle se está creando el paquete con los datos del grupo
                    miFragmento.setArguments(bundle);// CON ESTO SE CARGAN LOS ARGUMENTOS, PARA QUE EL FRAGMENTO TENGA LOS CAMPOS DEL BUNDLE.
                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, miFragmento).commit();

                    //De este modo cargo la nueva informacion.
                }
            });
        }

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grupos_profesor,viewGroup,false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });
        return new ViewHolder(view);
    }

    //despues de onCreate, este metodo se activa y enlaza los datos con el ViewHolder
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.bind(dataSet.get(i),listener);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Only cards bound after this call receive the new listener.
     */
    public void setListener(OnItemClickListenerGrupos listener){

        this.listener= listener;
    }


}
