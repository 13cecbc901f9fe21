/*
 * Shows a list of notices as cards in a RecyclerView. onBindViewHolder passes each Avisos at its
 * position to bind. bind copies the hour, date and message, then derives a type label from the
 * category and a sender line from the campus id. The stored listener is handed to bind, but no
 * click behaviour is set on the cards.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Avisos;
import mx.edu.zennotix.asistencia_sia.Views.utils.SoundPlayer;

public class AdapterAvisos extends RecyclerView.Adapter<AdapterAvisos.ViewHolder>{
    private int  contador = 0;
    public List<Avisos> dataSet;
    private Context context;
    public ClipData.Item currentItem;
    private OnItemClickListenerAsistencias listener;
    private SoundPlayer sound;

    public AdapterAvisos(List<Avisos> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txtHora;
        private TextView txtMensaje;
        private TextView txtFecha;
        private TextView txtTipo;
        private TextView txtEnvia;


        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per inflated card and reused when the card is recycled.
            txtFecha = itemView.findViewById(R.id.txtFechaAviso);
            txtHora = itemView.findViewById(R.id.txtHoraAviso);
            txtMensaje = itemView.findViewById(R.id.txtMensaje);
            txtTipo = itemView.findViewById(R.id.txtTipo);
            txtEnvia = itemView.findViewById(R.id.txtEnvia);
        }
        /**
         * bind sets every text field on each call; txtTipo is cleared before the category checks,
         * so a recycled card never keeps the previous notice's label.
         */
        @SuppressLint("ResourceAsColor")

        public void bind(final Avisos item, final OnItemClickListenerAsistencias listener) {

            txtHora.setText(item.getHora());
            txtFecha.setText(item.getFecha());
            txtMensaje.setText(item.getMensaje());

            // Only "avisoR" and "avisoD" set a label. Any other category leaves txtTipo empty.
            // If getCategoria() returns null, this comparison throws.
            txtTipo.setText("");
            if (item.getCategoria().equals("avisoR")){
                txtTipo.setText("Reporte de incidencia");
            }

            if (item.getCategoria().equals("avisoD")){
                txtTipo.setText("Aviso");
            }

            // The match is exact: only "003" gives "Dirección general", while "3" or "003 " with a
            // trailing space falls into the plantel branch; a null id throws here.
            if (item.getPlantel_id().equals("003")){
                txtEnvia.setText("Enviado por Dirección general");
            }else {
                txtEnvia.setText("Enviado por plantel");
            }

        }

    }



    @NonNull
    @Override
    public AdapterAvisos.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_avisos,viewGroup,false);

        return new AdapterAvisos.ViewHolder(view);
    }

    //despues de onCreate, este metodo se activa y enlaza los datos con el ViewHolder
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        // The position indexes dataSet directly, so the list must match what the adapter was last
        // notified about.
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
