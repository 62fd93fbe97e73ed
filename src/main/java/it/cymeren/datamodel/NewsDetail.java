/*
 * Holds one news item as plain string fields with getter and setter pairs, plus two lists of
 * nested gallery entries and a string array of mobile video values. Nothing is validated or
 * derived: each setter stores its argument as given, null included, and each getter returns the
 * stored reference. The class is Java-serializable, but both gallery lists are transient, so a
 * copy read back from a serialized stream has both lists null while every other field, the array
 * included, is restored.
 */
package it.cymeren.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding, removing or retyping a field makes streams written before the change unreadable by the
 * new class.
 */
@SuppressWarnings("serial")
public class NewsDetail implements Serializable {

  private String ntag;
  /**
   * Transient, so it is skipped by Java serialization and is null after deserialization; readers
   * of a restored object must handle a null list.
   */
  private transient ArrayList<FotoGallery> fotoGallery;
  private String live;
  private String counter;
  private String nome_sezione;
  private String ins_title;
  private String data;
  private String titolo;
  private String posizione;
  private String testo;
  private String url;
  /**
   * Transient like fotoGallery, so it is also null in a deserialized copy.
   */
  private transient ArrayList<VideoGallery> videoGallery;
  private String sommario;
  /**
   * Not transient, so unlike the gallery lists the array survives serialization; the setter stores
   * the caller's array itself, so later changes to that array show here.
   */
  private String[] videoMobile;
  private String fonte;
  private String autore;
  private String didascalia;
  private String foto;
  private String dimaro;
  private String banner;

  public String getNtag() {
    return ntag;
  }

  public void setNtag(String ntag) {
    this.ntag = ntag;
  }

  public ArrayList<FotoGallery> getFotoGallery() {
    return fotoGallery;
  }

  public void setFotoGallery(ArrayList<FotoGallery> fotoGallery) {
    this.fotoGallery = fotoGallery;
  }

  public String getCounter() {
    return counter;
  }

  public void setCounter(String counter) {
    this.counter = counter;
  }

  public String getNome_sezione() {
    return nome_sezione;
  }

  public void setNome_sezione(String nome_sezione) {
    this.nome_sezione = nome_sezione;
  }

  public String getIns_title() {
    return ins_title;
  }

  public void setIns_title(String ins_title) {
    this.ins_title = ins_title;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getTitolo() {
    return titolo;
  }

  public void setTitolo(String titolo) {
    this.titolo = titolo;
  }

  public String getPosizione() {
    return posizione;
  }

  public void setPosizione(String posizione) {
    this.posizione = posizione;
  }

  public String getTesto() {
    return testo;
  }

  public void setTesto(String testo) {
    this.testo = testo;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public ArrayList<VideoGallery> getVideoGallery() {
    return videoGallery;
  }

  public void setVideoGallery(ArrayList<VideoGallery> videoGallery) {
    this.videoGallery = videoGallery;
  }

  public String getSommario() {
    return sommario;
  }

  public void setSommario(String sommario) {
    this.sommario = sommario;
  }

  public String[] getVideoMobile() {
    return videoMobile;
  }

  public void setVideoMobile(String[] videoMobile) {
    this.videoMobile = videoMobile;
  }

  public String getFonte() {
    return fonte;
  }

  public void setFonte(String fonte) {
    this.fonte = fonte;
  }

  public String getAutore() {
    return autore;
  }

  public void setAutore(String autore) {
    this.autore = autore;
  }

  public String getDidascalia() {
    return didascalia;
  }

  public void setDidascalia(String didascalia) {
    this.didascalia = didascalia;
  }

  public String getFoto() {
    return foto;
  }

  public void setFoto(String foto) {
    this.foto = foto;
  }

  public String getDimaro() {
    return dimaro;
  }

  public void setDimaro(String dimaro) {
    this.dimaro = dimaro;
  }

  public String getBanner() {
    return banner;
  }

  public void setBanner(String banner) {
    this.banner = banner;
  }

  public String getLive() {
    return live;
  }

  public void setLive(String live) {
    this.live = live;
  }

  @Override
  public String toString() {
    // Concatenates every field in declaration order; null fields print as "null", and the gallery
    // lists print each element through the nested classes, which do not override toString and so
    // show Object's default class-and-hash text.
    return "NewsDetail [ntag = " + ntag + ", fotoGallery = " + fotoGallery + ", live = " + live + ", counter = " + counter + ", nome_sezione = " + nome_sezione + ", ins_title = " + ins_title + ", data = " + data + ", titolo = " + titolo + ", posizione = " + posizione + ", testo = " + testo + ", url = " + url + ", videoGallery = " + videoGallery + ", sommario = " + sommario + ", videoMobile = " + videoMobile + ", fonte = " + fonte + ", autore = " + autore + ", didascalia = " + didascalia + ", foto = " + foto + ", dimaro = " + dimaro + ", banner = " + banner + "]";
  }

  /**
   * Serializable on its own, but as an element of the transient videoGallery list it is not
   * written when a NewsDetail is serialized.
   */
  public static class VideoGallery implements Serializable {

    private String key;
    private String type;

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

  }

  /**
   * Like VideoGallery, a serializable pair of strings whose instances are dropped along with the
   * transient fotoGallery list.
   */
  public static class FotoGallery implements Serializable {

    private String thumb_name;

    private String thumb_title;

    public String getThumb_name() {
      return thumb_name;
    }

    public void setThumb_name(String thumb_name) {
      this.thumb_name = thumb_name;
    }

    public String getThumb_title() {
      return thumb_title;
    }

    public void setThumb_title(String thumb_title) {
      this.thumb_title = thumb_title;
    }

  }
}
