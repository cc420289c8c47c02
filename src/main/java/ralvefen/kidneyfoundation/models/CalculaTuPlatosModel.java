/*
 * Holds three text values for one row: alimento, technique and ratio. The constructor sets all
 * three together, and the setters replace them one at a time, with no parsing or checks.
 */
package ralvefen.kidneyfoundation.models;

public class CalculaTuPlatosModel {

    public CalculaTuPlatosModel(String alimento, String technique, String ratio) {
        this.alimento = alimento;
        this.technique = technique;
        this.ratio = ratio;
    }

    private String alimento;
    private String technique;
    private String ratio;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getTechnique() {
        return technique;
    }

    public void setTechnique(String technique) {
        this.technique = technique;
    }

    public String getAlimento() {
        return alimento;
    }

    public void setAlimento(String alimento) {
        this.alimento = alimento;
    }
}
